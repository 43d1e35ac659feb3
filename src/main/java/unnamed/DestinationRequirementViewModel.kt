/*
 * Keeps up to two destination stops and the currently selected stop. It also reports whether the
 * chosen vehicle type needs a destination, using the fleet configuration held by the trip view
 * model.
 */
package unnamed

import javax.inject.Inject

class DestinationRequirementViewModel  @Inject constructor(
    private val tripViewModel: TripViewModel) : BaseViewModel() {

    private var selectedStop: BookingLocation? = null
    /**
     * Slot 0 holds the first stop and slot 1 the second.
     */
    private val stops = arrayOfNulls<BookingLocation>(2)

    /**
     * Returns false if the fleet config is not loaded yet, if no vehicle type is chosen, or if no
     * vehicle matches that type.
     */
    fun isDestRequired(): Boolean {
        val config = tripViewModel.fleetConfig.value
        val vehicleTypeId = tripViewModel.vehicleType
        if (config != null && vehicleTypeId != null) {
            val vehicle = config.getVehicleNearByType(vehicleTypeId)
            return vehicle?.destRequired ?: false
        }
        return false
    }

    /**
     * Returns the backing array itself, so callers' writes change this view model's stops.
     */
    fun getStops(): Array<BookingLocation?> {
        return stops
    }

    fun getSelectedStop(): BookingLocation? {
        return selectedStop
    }

    fun updateStops(selectedStop: BookingLocation?, newStop: BookingLocation?, oldStop: BookingLocation?) {
        this.selectedStop = selectedStop
        // Without an old stop only slot 0 is replaced, and slot 1 keeps whatever it held before.
        if (oldStop == null) {
            stops[0] = newStop
        } else {
            stops[0] = oldStop
            stops[1] = newStop
        }
    }

    fun setSelectedStop(stop: BookingLocation?) {
        selectedStop = stop
    }
}
