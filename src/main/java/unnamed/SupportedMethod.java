package unnamed;

import java.io.Serializable;

public class SupportedMethod implements Serializable {
}
