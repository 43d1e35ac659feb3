/*
 * Serializable route record. Status, the two zone names and the destination zone id are read
 * through getters; only status, route id and route number can also be set.
 */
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

    // used by intercity
    public String routeId;
    /**
     * Boxed, so an unset route number reads as null, while the int status defaults to 0.
     */
    public Integer routeNumber;

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public Integer getRouteNumber() {
        return routeNumber;
    }

    public void setRouteNumber(Integer routeNumber) {
        this.routeNumber = routeNumber;
    }
}
