/*
 * Serializable holder for optional passenger, driver and promo data.
 */
package unnamed

import java.io.Serializable

data class FirstPackage(
    var passenger: PassengerInfo? = null,
    var driver: DriverInfo? = null,
    var promos: ArrayList<Any>? = null
) : Serializable
