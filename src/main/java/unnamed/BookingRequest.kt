package unnamed

import java.io.Serializable

/**
 * What a location search screen is opened for, sent under the "searchCase" extra: which fields are
 * shown and the locations already chosen.
 */
data class BookingRequest(
    val showDes: Boolean = false,
    val showPick: Boolean = false,
    val showExtra: Boolean = false,
    val isIntercity: Boolean = false,
    val pickup: BookingLocation? = null,
    val destination: BookingLocation? = null,
    val vehicleRequest: String? = null,
    val extraDestination: BookingLocation? = null,
    val routeModel: IntercityRouteInfo? = null,
    val isDelivery: Boolean = false
) : Serializable
