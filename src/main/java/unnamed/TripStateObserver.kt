/*
 * Observes a boolean and keeps the map markers in step with the booking state. A true value with a
 * known pickup shows that pickup. Whenever there is no dropoff, the four route markers are removed
 * from the map and their fields cleared.
 */
package unnamed

import androidx.lifecycle.Observer

internal class TripStateObserver(
    private val viewModel: HomeViewModel,
    private val fragment: BookingFormFragment,
) : Observer<Boolean?> {
    override fun onChanged(t: Boolean?) {
        val pickupLocation = viewModel.bookingState.pickupLocation
        // Both null and false skip showing the pickup.
        if (t == true && pickupLocation != null) {
            fragment.showPickupLocation(pickupLocation)
        }
        if (viewModel.bookingState.dropoffLocation == null) {
            fragment.pickupMarker()?.remove()
            fragment.dropoffMarker()?.remove()
            fragment.stopMarker()?.remove()
            fragment.extraMarker()?.remove()
            // With the references cleared, later ?.remove() calls on these fields do nothing.
            fragment.setPickupMarker(null)
            fragment.setDropoffMarker(null)
            fragment.setStopMarker(null)
            fragment.setExtraMarker(null)
        }
    }
}
