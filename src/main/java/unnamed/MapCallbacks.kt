/*
 * Reacts to map events for the booking form. When the map loads, the pin, booking and route
 * markers are redrawn. A camera move shows the pin, refreshes its address and may jump to a stored
 * coordinate pair. It also installs RefreshRouteAction as the idle listener. On camera idle, if
 * the booking is not scheduled, the point under the pin (or else the map centre) becomes the last
 * centre and is reverse geocoded. Both idle and map errors reveal the location view.
 */
package unnamed

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.gms.maps.model.LatLng
import com.mivitra.mapprovider.map.QUpMap

internal class MapCallbacks(
    private val fragment: BookingFormFragment,
) : QUpMap.MapListener() {
    override fun onMapLoaded() {
        fragment.updateMarkers(fragment.pinMarker(), fragment.bookingMarker())
        fragment.updateRouteMarkers(
            fragment.dropoffMarker(),
            fragment.pickupMarker(),
            fragment.stopMarker()
        )
    }

    override fun onCameraMove() {
        // Camera moves can also arrive while the fragment is detached, so nothing is touched then.
        if (!fragment.isAdded) {
            return
        }
        fragment.setPinVisible(true)
        fragment.refreshPinAddress()
        fragment.view?.findViewById<ConstraintLayout>(ViewIds.cst_pin)?.showView()
        val pinAddress = fragment.pinAddressText()
        if (pinAddress != null && pinAddress.isNotEmpty()) {
            // stored as "longitude,latitude"
            val parts = pinAddress.split(",")
            // Any other part count leaves the camera where it is.
            if (parts.size == 2) {
                fragment.moveCameraTo(LatLng(parts[1].toDouble(), parts[0].toDouble()))
                fragment.view!!.findViewById<View>(ViewIds.imvLocation)!!.showView()
                // With the pin point cleared, the next idle uses the map centre instead of a
                // screen point.
                fragment.setPinPoint(null)
            }
        } else {
            fragment.clearPinAddress()
        }
        // The idle listener is replaced with a new RefreshRouteAction on every camera move.
        fragment.view!!.findViewById<QUpMap>(ViewIds.map)!!.setOnCameraIdleListener(RefreshRouteAction(fragment))
    }

    override fun onCameraIdle() {
        // Idle callbacks can arrive after the fragment is detached; stop before touching views.
        if (!fragment.isAdded) {
            return
        }
        if (!fragment.homeViewModel()!!.bookingState.isScheduled) {
            val pinPoint = fragment.pinPoint()
            val latLng = if (pinPoint != null) {
                fragment.view!!.findViewById<QUpMap>(ViewIds.map)!!.fromScreenPoint(pinPoint)
            } else {
                fragment.view!!.findViewById<QUpMap>(ViewIds.map)!!.centerLatLng
            }
            fragment.setLastCenter(latLng)
            // Geocoding reads the centre back from the fragment instead of using latLng directly.
            val lastCenter = fragment.lastCenter()
            fragment.reverseGeocode(lastCenter)
        }
        fragment.view!!.findViewById<View>(ViewIds.imvLocation)!!.showView()
    }

    override fun onMapError() {
        fragment.view!!.findViewById<View>(ViewIds.imvLocation)!!.showView()
    }

    /**
     * Location changes are ignored.
     */
    override fun onMyLocationChanged(b: Boolean) {
    }
}
