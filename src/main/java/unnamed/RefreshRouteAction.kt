/*
 * Redraws the pin and booking markers, then the route markers, from the fragment's current marker
 * fields; MapCallbacks installs it as the camera idle listener.
 */
package unnamed

class RefreshRouteAction(private val fragment: BookingFormFragment) : () -> Unit {
    override fun invoke() {
        fragment.updateMarkers(
            pickup = fragment.pinMarker(),
            destination = fragment.bookingMarker()
        )
        fragment.updateRouteMarkers(
            pick = fragment.dropoffMarker(),
            dest = fragment.pickupMarker(),
            stops = fragment.stopMarker()
        )
    }
}
