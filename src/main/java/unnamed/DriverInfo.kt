/*
 * Serializable holder for a driver's type, optional settlement and optional money list, with a
 * shortened toString.
 */
package unnamed

import java.io.Serializable

data class DriverInfo(
    var type: String = "",
    var settlement: Settlement? = null,
    var money: List<Any>? = null,
) : Serializable {
    override fun toString(): String {
        return "Driver(type=$type, settlement=$settlement, money=$money)"
    }
}
