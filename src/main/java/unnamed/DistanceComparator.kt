/*
 * Sorts JSON coordinate pairs by their straight-line distance from a fixed LatLng, nearest first.
 * Each element must be a JsonElement holding an array stored as [longitude, latitude].
 * Location.distanceBetween writes its result into the shared distances array, so that array is
 * scratch space reused by every comparison.
 */
package unnamed

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonElement

class DistanceComparator<T>(
    private val latLng: LatLng,
    private val distances: FloatArray
) : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        // Coordinates are stored as [longitude, latitude]
        val coordinate1 = (first as JsonElement).asJsonArray
        Location.distanceBetween(
            coordinate1.get(1).asDouble,
            coordinate1.get(0).asDouble,
            latLng.latitude,
            latLng.longitude,
            distances
        )
        // Read the first distance now, because the second distanceBetween call overwrites
        // distances[0].
        val distance1 = distances[0]
        val coordinate2 = (second as JsonElement).asJsonArray
        Location.distanceBetween(
            coordinate2.get(1).asDouble,
            coordinate2.get(0).asDouble,
            latLng.latitude,
            latLng.longitude,
            distances
        )
        val distance2 = distances[0]
        // Ascending, e.g. 120 m against 450 m gives a negative value, so the nearer point sorts
        // first.
        return compareValues<Float>(distance1, distance2)
    }
}
