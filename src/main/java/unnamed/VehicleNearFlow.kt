/*
 * Asks for vehicles near a point and reports the outcome through the collector. A null response
 * emits null and leaves booking state untouched. A failed or empty response clears the stored
 * fleet config and emits an empty FleetConfig. Success stores the config and first zone id, loads
 * the card list, then emits the result.
 */
package unnamed

import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONArray
import org.json.JSONObject

suspend fun HomeViewModel.vehicleNearFlow(latLng: LatLng, collector: FlowCollector<FleetConfig?>) {
    val queries = JSONObject()
    val geo = JSONArray()
    // Longitude goes first, so the geo array reads [longitude, latitude].
    geo.put(latLng.longitude)
    geo.put(latLng.latitude)
    queries.put("geo", geo)
    val response = networkBoundResource { vehicleNearRequest(queries) }
    if (response == null) {
        collector.emit(null)
        return
    }
    // returnCode 1 means success; a missing result or empty vehicleTypes also counts as failure.
    if (response.returnCode != 1 || response.result?.vehicleTypes.isNullOrEmpty()) {
        bookingState.fleetConfig.setValue(null)
        collector.emit(FleetConfig())
    } else {
        val result = response.result!!
        result.corp = canBookLater()
        bookingState.fleetConfig.setValue(result)
        // Uses the first zone id; null when zoneIds is null or empty.
        bookingState.setZoneId(result.zoneIds?.firstOrNull())
        loadListCards()
        collector.emit(result)
    }
}
