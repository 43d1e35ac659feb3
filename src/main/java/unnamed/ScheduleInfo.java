/*
 * A Serializable route result: its number and its two RouteLocation ends.
 */
package unnamed;

import java.io.Serializable;

public class ScheduleInfo implements Serializable {
    public int routeNumber;
    public RouteLocation firstLocation;
    public RouteLocation secondLocation;
}
