package unnamed;

import java.io.Serializable;

public class RouteSettings implements Serializable {
}
