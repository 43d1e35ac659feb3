package unnamed;

import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A directions route from the map provider: its duration, distance, encoded overview polyline and
 * camera bounds.
 */
public class TripEtaEvent extends LocationResponse {
    public int duration;
    public double distance;
    public String overview_polyline;
    public LatLngBounds bounds;

    public int getDuration() {
        return duration;
    }
}
