/*
 * Builds a new high-accuracy LocationRequest on every call, with a 10,000 ms update interval and
 * every other builder setting left at its default.
 */
package unnamed

import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.Priority

object LocationRequests {

    /**
     * A high-accuracy request, as used for the location settings check.
     */
    @JvmStatic
    fun createLocationRequest(): LocationRequest =
        LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 10_000L).build()
}
