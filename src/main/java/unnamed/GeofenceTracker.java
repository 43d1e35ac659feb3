/*
 * Tracks one geofence with its expiry time and pending intent, plus a mutable state (1 shown as
 * IN, 2 as OUT, anything else as ?), the last distance, starting at Double.MAX_VALUE, and a
 * Location at the fence centre that carries speed.
 */
package unnamed;

import android.app.PendingIntent;
import android.location.Location;

import com.tencent.map.geolocation.TencentGeofence;

import java.util.Locale;

public final class GeofenceTracker {
    public final TencentGeofence geofence;
    public final long expirationTime;
    public final PendingIntent pendingIntent;

    public int state = 0;
    public double distance = Double.MAX_VALUE;

    public final Location location;

    public Object tag;

    public GeofenceTracker(TencentGeofence geofence, long expirationTime, PendingIntent pendingIntent) {
        this.geofence = geofence;
        this.expirationTime = expirationTime;
        this.pendingIntent = pendingIntent;

        location = new Location("");
        location.setLatitude(geofence.getLatitude());
        location.setLongitude(geofence.getLongitude());
        location.setTime(0L);
        // Speed starts at -0.001, the value getClampedSpeed passes through unclamped.
        location.setSpeed(-0.001f);
    }

    public final float getClampedSpeed() {
        float speed = location.getSpeed();
        // Speeds at or below -0.001 return -0.001; others are clamped to 1 through 25, so 0.5
        // gives 1.0 and 30 gives 25.0.
        if (speed <= -0.001f) {
            return -0.001f;
        }

        if (speed > 25.0f) {
            return 25.0f;
        }

        if (speed < 1.0f) {
            return 1.0f;
        }
        return speed;
    }

    @Override
    public final String toString() {
        String stateStr;
        switch (state) {
        case 1:
            stateStr = "IN";
            break;
        case 2:
            stateStr = "OUT";
            break;
        default:
            stateStr = "?";
        }
        return String.format(Locale.US, "%s dist=%5gm speed=%.2fm/s state=%s", geofence.toString(),
            distance, getClampedSpeed(), stateStr);
    }
}
