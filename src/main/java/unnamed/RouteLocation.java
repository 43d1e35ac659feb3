/*
 * A Serializable zone: its id, name, timezone and LatLng polyline.
 */
package unnamed;

import com.google.android.gms.maps.model.LatLng;
import java.io.Serializable;
import java.util.ArrayList;

public class RouteLocation implements Serializable {
    public String zoneId;
    public String name;
    public String timezone;
    public ArrayList<LatLng> polyline;
}
