/*
 * Fills the caller's query map with location, fleet and currency fields, then runs
 * homeMerchantsRequest through networkBoundResource and emits the result.
 */
package unnamed

import android.location.Location
import kotlinx.coroutines.flow.FlowCollector

suspend fun HomeViewModel.homeMerchantsFlow(
    queries: HashMap<String?, Any?>,
    location: Location?,
    collector: FlowCollector<HashMap<String?, Any?>?>
) {
    // Mutates the passed map; a null location stores null for both coordinates.
    queries["latitude"] = location?.latitude
    queries["longitude"] = location?.longitude
    queries["fleetId"] = fleetId
    queries["currency"] = getCurrencyCode()
    val data = networkBoundResource { homeMerchantsRequest(queries) }
    collector.emit(data as HashMap<String?, Any?>?)
}
