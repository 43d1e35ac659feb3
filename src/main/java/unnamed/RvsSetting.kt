package unnamed

import java.io.Serializable

/**
 * Revisions of the server-side data (the UserSetting and FleetSetting columns); a changed revision
 * means the stored profile and fleet data are stale.
 */
data class RvsSetting(
    var userInfo: Int = 0,
    var operation: Int = 0,
    var maskedPhoneNumber: Int = 0,
    var version: String? = null,
    var inbox: Int = 0,
    var vehicleType: Int = 0,
    var fareFlat: Int = 0,
    var fleetFare: Int = 0,
    var fleetInfo: Int = 0,
    var fareLocation: Int = 0,
    var fareNormal: Int = 0
) : Serializable {
    /** True when the server sent revisions that differ from these. */
    fun isChanged(other: RvsSetting?): Boolean = other != null && other != this
}
