/*
 * Models a bookable vehicle type read from JSON through Gson's short serialized keys, with
 * optional child types that make it a group. Boolean flags decide in isSupport which service types
 * the vehicle can be offered for, and validPOB checks pickup and drop-off countries against the
 * country rules. Identity rests only on the vehicleType string, so two instances with the same
 * type name are equal whatever their other fields hold.
 */
package unnamed

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class VehicleType(@SerializedName("ty") var vehicleType: String?) : Serializable {
    var child: ArrayList<VehicleType>? = null

    var di: ArrayList<String>? = null

    @SerializedName("icmap")
    var icMap: String? = null

    @SerializedName("ic")
    var icon: String? = null

    @SerializedName("is")
    var iconVehicle: String? = null

    @SerializedName("gr")
    var parentVehicleType: String? = null

    @SerializedName("_id")
    var typeAffiliateId: String? = null
    var actualFare = false
    var bLb = false
    var bNb = false
    var isShowMap = false
    var destRequired = false
    var pk = false
    var fl = false
    var exDes = false

    @SerializedName("rs")
    var isRideSharing = false
    var intercity = false
    var description: String? = null

    @SerializedName("drs")
    var isDispatchRideSharing = false
    var ft = 0f
    var showDestination: Boolean? = null
    var maxPassengersStr: String? = null
    var max = 0
    var min = 0
    var maxPassengers: Int? = null
    var maxLuggages: Int? = null
    var no = -1
    var flCorp = false
    var rgCorp = false
    var puDiffpo = false
    var dropCountry: ArrayList<String>? = null
    var pkCorp = false
    var menuId: String? = null
    var travelMode: String? = null
    var food = false
    var mart = false
    var delivery = false
    var superHelper = false
    var etaFare: String? = null
    var allowPaxNumber = true
    var allowLuggageNumber = true
    var rg = false
    var duration = 0L
    var typeRate: Int? = null


    /**
     * Only vehicleType is compared, so two instances whose vehicleType is null are also equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is VehicleType && vehicleType == other.vehicleType
    }

    /**
     * Returns a hash based only on vehicleType, matching equals.
     */
    override fun hashCode(): Int {
        return vehicleType?.hashCode() ?: 0
    }

    fun isMulti(): Boolean {
        // A child list that is present but empty still counts as a single type.
        return if (child != null && child!!.size >= 1) true else false
    }

    /**
     * True unless showDestination is explicitly set to false
     */
    val isShowDestination: Boolean
        get() = if (showDestination != null && !showDestination!!) false else true

    /**
     * Any travelMode other than "cycling" in any letter case, null included, maps to "driving".
     */
    val mode: String
        get() = if ("cycling".equals(travelMode, ignoreCase = true)) "bicycling" else "driving"

    /**
     * Whether this vehicle type can be offered for the given service type; null or unlisted types are supported
     */
    fun isSupport(type: FleetConfig.ServiceType?, isPickupEnter: Boolean): Boolean {
        // HOURLY needs bNb or bLb, superHelper off, and either pk or pkCorp with isPickupEnter.
        // For example, bNb=true, pk=false, pkCorp=true and isPickupEnter=false gives false.
        when (type) {
            FleetConfig.ServiceType.NOW -> return if (!bNb || superHelper) false else true
            FleetConfig.ServiceType.LATER -> return if (!bLb || superHelper) false else true
            FleetConfig.ServiceType.DELIVERY -> return delivery
            FleetConfig.ServiceType.HOURLY -> return if (bNb || bLb) if (superHelper || !pk && !(pkCorp && isPickupEnter)) false else true else false
            FleetConfig.ServiceType.INTERCITY -> return intercity
            FleetConfig.ServiceType.FOOD -> return food
            FleetConfig.ServiceType.MART -> return mart
            // SUPER_HELP rejects a super-helper type that also has bNb set.
            FleetConfig.ServiceType.SUPER_HELP -> return if (superHelper && !bNb) true else false
            null -> {}
        }
        return true
    }

    fun validPOB(
        pickup: BookingLocation, dropOff: BookingLocation?,
        secondDropOff: BookingLocation? = null
    ): Int {
        // With a null dropOff this returns -1 only when pickup.country is null as well.
        if (puDiffpo && pickup.country == dropOff?.country) return -1
        return if (!dropCountry.isNullOrEmpty()) {
            // A missing drop-off country matches any entry, and otherwise entries match ignoring
            // case. With dropCountry=["VN"], a first drop-off in "vn" and a second in "TH", the
            // result is -3; a failing first drop-off gives -2 whatever the second gives.
            val first = dropCountry!!.any { dropOff?.country == null || it.equals(dropOff.country, ignoreCase = true) }
            val second = dropCountry!!.any { secondDropOff?.country == null || it.equals(secondDropOff.country, ignoreCase = true) }
            if (first && second) 0 else if (first) -3 else -2
        } else 0
    }

    /**
     * A null or empty stored name makes the getter return vehicleType.
     */
    var displayName: String? = null
        get() = if (!TextUtils.isEmpty(field)) field else vehicleType
}
