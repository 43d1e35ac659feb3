package unnamed

import org.json.JSONObject

suspend fun HomeViewModel.vehicleNearRequest(queries: JSONObject) =
    repository.fetchVehicleNear(queries, true)
