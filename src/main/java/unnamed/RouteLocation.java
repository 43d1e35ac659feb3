package unnamed;

import java.io.Serializable;

public class RouteLocation implements Serializable {
    public String zoneId;
    public String name;
    public String timezone;
    public Object polyline;
}
