/*
 * Backs a flight-selection screen: it turns a typed flight code into a flight-info lookup built
 * from the trip's airport, timezone, pickup time and ride direction, and publishes the results
 * through flightInfoState. The chosen flight lives in the shared FlightSelectionState, so calling
 * checkFlightInfo while a flight is selected clears that choice instead of searching. The other
 * getters read the trip's fleet config LiveData value on every call and fall back to fixed
 * defaults while it is still null.
 */
package unnamed

import android.content.Context

import androidx.lifecycle.viewModelScope

import com.google.gson.JsonElement

import javax.inject.Inject

import org.json.JSONObject

class OptionViewModel @Inject constructor(
    val tripViewModel: TripViewModel,
    val optionViewModel: FlightSelectionState
) : BaseViewModel() {

    val flightInfoState = LiveData2<List<FlightData.FlightInfo>>()
    /** True until the first attach. */
    private var setupNeeded = true

    fun isSetupNeeded(): Boolean = setupNeeded

    fun setSetupNeeded(needed: Boolean) {
        setupNeeded = needed
    }

    /**
     * Only the first attach changes the flag, and later attaches leave it false.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (isSetupNeeded()) {
            setSetupNeeded(false)
        }
    }

    /**
     * This works as a toggle. With a flight already selected, the call deselects it and clears
     * errors, and with none selected it starts a lookup.
     */
    fun checkFlightInfo(flight: String) {
        val currentSelected = optionViewModel.selectedInfo
        if (currentSelected != null) {
            optionViewModel.setSelectedInfo(null)
            errorState.reset()
            return
        }

        showLoading()

        val airportId = tripViewModel.airportIcao
        // For example, "AB123" gives airline "AB" here and flightNumber "123" below, because one
        // regex strips the digits and the other keeps only the digits.
        val airline = flight.replace("[0-9]".toRegex(), "")
        val timezone = tripViewModel.timezone

        val time = tripViewModel.pickupTime
        // With no pickup time set, the literal "Now" is sent in place of a formatted date.
        val pickupStr = time?.let { DateUtils.formatDate(it) } ?: "Now"

        val queries = JSONObject().apply {
            put("airlineIcao", airline)
            put("airportIcao", airportId)
            put("pickUpTime", pickupStr)
            put("flightNumber", flight.replace("[^0-9]".toRegex(), ""))
            put("timezone", timezone)
            // Trips from the airport look up the flight by destination, and every other ride mode
            // uses origin.
            put(
                "direction",
                if (tripViewModel.rideMode === Book.RideMode.FROM_AIRPORT) "destination" else "origin"
            )
        }

        launchRequest(viewModelScope, {
            repository.fetchFlightInfo(queries)
        }, { response ->
            hideLoading()
            flightInfoState.value = response.info
        }) {
            // On failure the previous results are reset so stale flights are not shown.
            flightInfoState.reset()
        }
    }

    fun getCurrencyCode(): String {
        val fleetConfig: FleetConfig? = tripViewModel.fleetConfig.value
        val element: JsonElement? = fleetConfig?.currency?.asJsonObject?.get("iso")
        // If the fleet config, its currency object or the "iso" entry is missing, the code falls
        // back to "USD".
        return element?.asString ?: "USD"
    }

    fun getDistanceUnit(): String {
        val fleetConfig = tripViewModel.fleetConfig.value
        // The unit is read by position, element 1 of the info array, and falls back to "mi" when
        // the element or the config is missing.
        val element = fleetConfig?.info?.asJsonArray?.get(1)
        return element?.asString ?: "mi"
    }

    fun getIsWalletAllowed(): Boolean {
        return repository.isStale()
    }

    fun getIsCrossZone(): Boolean {
        val fleetConfig = tripViewModel.fleetConfig.value
        return fleetConfig?.crossZone ?: false
    }

    fun getIsInfoFlagSet(): Boolean {
        // Any exception while reading element 7 of the info array, such as a short array or a
        // non-boolean value, is swallowed and yields false.
        try {
            val fleetConfig = this.tripViewModel.fleetConfig.value
            val flag = fleetConfig != null && fleetConfig.info?.asJsonArray?.get(7) != null && fleetConfig.info?.asJsonArray?.get(7)?.asBoolean ?: false
            if (flag) {
                return true
            }
        } catch (e: Exception) {
        }
        return false
    }

    fun isFareEstimated(): Boolean {
        val fleetConfig = this.tripViewModel.fleetConfig.value
        if (fleetConfig != null) {
            val selectedType = tripViewModel.vehicleType
            val vehicleType = if (selectedType != null) fleetConfig.getVehicleNearByType(selectedType) else null
            // This is true only when a vehicle type is selected, the fleet has a matching type,
            // that type does not report an actual fare and the fleet is not cross-zone.
            return vehicleType != null && !vehicleType.actualFare && !fleetConfig.crossZone
        }
        return false
    }

    fun selectFlightInfo(info: FlightData.FlightInfo) {
        optionViewModel.setSelectedInfo(info)
    }

    // used by vehicles
    /** The flight lookup needs the airport of the trip, so Apply is offered only when it is known. */
    fun isApplyVisible(): Boolean = !tripViewModel.airportIcao.isNullOrEmpty()

    fun isFormat24Hour(): Boolean = repository.isSynced()
}
