package unnamed;

import java.io.Serializable;

public class IntercityInfo implements Serializable {
    public int status;
    public String routeFromZone;
    public String routeToZone;
    public String routeToZoneId;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRouteFromZone() {
        return routeFromZone;
    }

    public String getRouteToZone() {
        return routeToZone;
    }

    public String getRouteToZoneId() {
        return routeToZoneId;
    }
}
