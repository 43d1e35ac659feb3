package unnamed;

import java.io.Serializable;

public class OfferedInfo implements Serializable {
}
