/*
 * Holds one fleet's booking configuration parsed from JSON. From its vehicleTypes list it derives
 * the services and menus offered, the vehicles listed for a service and the drivers for each
 * vehicle. The getters recompute on every read and sort vehicles by their no field through
 * VehicleNoComparator. The per-service filters share one set of flag rules over bNb, bLb,
 * superHelper, delivery, intercity and pk. isHourly, menuTypes and serviceTypes copy pk into
 * pkCorp when corp is set without differentRate, so merely reading them changes the vehicles.
 */
package unnamed

import android.text.TextUtils
import com.google.common.base.Predicate
import com.google.common.collect.Iterables
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Collections
import java.util.Comparator
import java.util.Date

class FleetConfig : Serializable {
    /**
     * Kept as raw JSON; only maximumBookAhead reads it, and only when it is a JSON object.
     */
    private var affiliationSetting: JsonElement? = null
    var fleetId: String? = null
    /**
     * getDriversByVehicleType casts this to a JsonObject whose members are driver arrays keyed by
     * dispatch id or typeAffiliateId.
     */
    var drivers: JsonElement? = null
    var info: JsonElement? = null
    var currency: JsonElement? = null
    var corp: Boolean = false
    /**
     * While corp is true and this is false, each read of menuTypes, serviceTypes or isHourly
     * forces pkCorp to equal pk.
     */
    private var differentRate: Boolean = false
    /**
     * Only the HOURLY branch of getVehicleType reads it, to choose which booking flag applies.
     */
    var pickTime: Date? = null
    var additionalService: AdditionalService? = null

    /**
     * Also reads carTypeAffiliate when the JSON uses that name.
     */
    @SerializedName(alternate = ["carTypeAffiliate"], value = "vehicleType")
    var vehicleTypes: List<VehicleType> = ArrayList()
    var crossZone: Boolean = false
    var globalZoneDisplayName: String? = null
    var brandName: String? = null
    var zoneIds: List<String>? = null
    var menuAPI: MenuApi? = null

    /**
     * Default service for vehicleType, hasGroup and getVehicleNearByType; a null value there lets
     * every vehicle through getVehicleType.
     */
    var serviceType: ServiceType? = null
    var menuType: MenuType? = null

    /**
     * Keyed by vehicleType; this throws when a vehicleType is null, and a later duplicate key
     * replaces the earlier entry.
     */
    val allDrivers: HashMap<String, JsonArray>
        get() {
            val hashMap = HashMap<String, JsonArray>()
            for (vehicleType in vehicleTypes) {
                // Built fresh on each read, so edits to the returned map are not kept.
                hashMap[vehicleType.vehicleType!!] = getDriversByVehicleType(vehicleType)
            }
            return hashMap
        }

    val menuTypes: List<MenuType>
        get() {
            val res = ItemList<MenuType>()
            for (vehicleType in vehicleTypes) {
                // Side effect: a read of this getter overwrites pkCorp with pk on every vehicle
                // when corp is set and differentRate is false.
                if (corp && !differentRate) {
                    vehicleType.pkCorp = vehicleType.pk
                }
                // Example: a vehicle with bNb and food true, superHelper false and pk true adds
                // TRANSPORT here, TRANSPORT again in the hourly test, and FOOD below.
                if (vehicleType.bNb && !vehicleType.superHelper) {
                    res.add(MenuType.TRANSPORT)
                }
                if (vehicleType.bLb && !vehicleType.superHelper) {
                    res.add(MenuType.TRANSPORT)
                }
                // A vehicle that qualifies for both booking modes and hourly adds TRANSPORT up to
                // three times; deduplication, if any, is left to ItemList.
                if (isHourly(vehicleType) && (vehicleType.bNb || vehicleType.bLb)) {
                    res.add(MenuType.TRANSPORT)
                }
                // Super-helper vehicles count as delivery only when they are not book-now.
                if (vehicleType.delivery || !vehicleType.bNb && vehicleType.superHelper) {
                    res.add(MenuType.DELIVERY)
                }
                if (vehicleType.intercity) {
                    res.add(MenuType.INTERCITY)
                }
                if (vehicleType.food) {
                    res.add(MenuType.FOOD)
                }
                if (vehicleType.mart) {
                    res.add(MenuType.MART)
                }
            }
            // The result follows enum declaration order, not the order vehicles are listed in.
            return res.sortedWith(compareBy { it.ordinal })
        }

    val vehicleShowMap: ArrayList<VehicleType>
        get() {
            val v: MutableCollection<VehicleType> = ArrayList()
            for (vehicle in vehicleTypes) {
                val show = vehicle.isShowMap
                // Only map-visible vehicles that support none of delivery, super help or intercity
                // are kept.
                if (show && !vehicle.isSupport(ServiceType.DELIVERY, false) &&
                    !vehicle.isSupport(ServiceType.SUPER_HELP, false) &&
                    !vehicle.isSupport(ServiceType.INTERCITY, false)
                ) {
                    v.add(vehicle)
                }
            }
            val result = ArrayList(v)
            // The result is a new list on each read, in ascending no order.
            Collections.sort(result, VehicleNoComparator())

            return result
        }
    val serviceTypes: List<ServiceType>
        get() {
            val res = ItemList<ServiceType>()
            for (vehicleType in vehicleTypes) {
                // Same pkCorp overwrite as in menuTypes, so reading either getter changes the
                // vehicles.
                if (corp && !differentRate) {
                    vehicleType.pkCorp = vehicleType.pk
                }
                // Mirrors menuTypes flag for flag but splits transport into NOW, LATER and HOURLY;
                // for example, bNb, bLb and pk true with superHelper false gives NOW, LATER and
                // HOURLY.
                if (vehicleType.bNb && !vehicleType.superHelper) {
                    res.add(ServiceType.NOW)
                }
                if (vehicleType.bLb && !vehicleType.superHelper) {
                    res.add(ServiceType.LATER)
                }
                if (isHourly(vehicleType) && (vehicleType.bNb || vehicleType.bLb)) {
                    res.add(ServiceType.HOURLY)
                }
                if (vehicleType.delivery || !vehicleType.bNb && vehicleType.superHelper) {
                    res.add(ServiceType.DELIVERY)
                }
                if (vehicleType.intercity) {
                    res.add(ServiceType.INTERCITY)
                }
                if (vehicleType.food) {
                    res.add(ServiceType.FOOD)
                }
                if (vehicleType.mart) {
                    res.add(ServiceType.MART)
                }
            }
            return res.sortedWith(compareBy { it.ordinal })
        }
    /**
     * The grouped layout is chosen when any vehicle for the current serviceType has a non-empty
     * parentVehicleType; hasGroup and the chosen getter each call getVehicleType again.
     */
    val vehicleType: ArrayList<VehicleType>
        get() = if (hasGroup()) {
            vehicleTypeWithGroup
        } else {
            vehicleTypeNoGroup
        }
    private val vehicleTypeNoGroup: ArrayList<VehicleType>
        get() {
            val returnList = getVehicleType(serviceType)
            val newReturnList = ArrayList<VehicleType>()
            // All vehicles go under one unnamed group so that callers always receive a list of
            // groups.
            val vehicleTypeCountry = VehicleType("")
            vehicleTypeCountry.child = ArrayList()
            Collections.sort(returnList, VehicleNoComparator())
            for (vm in returnList) {
                // Vehicles with neither booking flag are dropped from the displayed list.
                if (vm.bLb || vm.bNb) {
                    vehicleTypeCountry.child!!.add(vm)
                }
            }
            // The result always has exactly one element, even when no vehicle passes and the
            // group's child list is empty.
            newReturnList.add(vehicleTypeCountry)
            return newReturnList
        }

    private val vehicleTypeWithGroup: ArrayList<VehicleType>
        get() {
            // getVehicleType already returns a fresh list, so the sorts here never reorder
            // vehicleTypes.
            val returnList = getVehicleType(serviceType)
            val newReturnList = ArrayList<VehicleType>()
            Collections.sort(returnList, VehicleNoComparator())
            for (vm in returnList) {
                if (vm.bLb || vm.bNb) {
                    // Vehicles with no parent name are added directly, side by side with the
                    // groups.
                    if (!TextUtils.isEmpty(vm.parentVehicleType)) {
                        // Relies on VehicleType equality matching a fresh VehicleType built from
                        // the parent name; index is -1 when no group exists yet.
                        val index = newReturnList.indexOf(VehicleType(vm.parentVehicleType))
                        if (index > -1) {
                            if (newReturnList[index].child == null) {
                                newReturnList[index].child = ArrayList()
                            }
                            newReturnList[index].child!!.add(vm)
                            // Each added child overwrites the group icons, so after the loop the
                            // group shows the icons of its last child in "no" order.
                            newReturnList[index].icon = vm.icon
                            newReturnList[index].iconVehicle = vm.iconVehicle
                        } else {
                            // Example: A (no 2, parent X) and then B (no 5, parent X) make one
                            // group X that holds A then B and shows B's icons, because A creates
                            // the group here and B overwrites the icons above.
                            val vehicleTypeCountry = VehicleType(vm.parentVehicleType)
                            vehicleTypeCountry.child = ArrayList()
                            vehicleTypeCountry.child!!.add(vm)
                            vehicleTypeCountry.icon = vm.icon
                            vehicleTypeCountry.iconVehicle = vm.iconVehicle
                            vehicleTypeCountry.displayName = vm.parentVehicleType
                            // The group takes the "no" of its first child, which is the smallest
                            // because returnList was sorted first.
                            if (vehicleTypeCountry.no == -1) {
                                vehicleTypeCountry.no = vm.no
                            }
                            newReturnList.add(vehicleTypeCountry)
                        }
                    } else {
                        newReturnList.add(vm)
                    }
                }
            }
            // Resorts because groups and ungrouped vehicles were appended in first-seen order.
            Collections.sort(newReturnList, VehicleNoComparator())
            for (vb in newReturnList) {
                // Ungrouped vehicles may have a null child list and are skipped.
                if (vb.child != null) {
                    Collections.sort(vb.child!!, VehicleNoComparator())
                }
            }
            return newReturnList
        }

    /**
     * check xem co hourly hay khong
     */
    private fun isHourly(vehicle: VehicleType): Boolean {
        // Mutates the vehicle before testing it, so pkCorp mirrors pk whenever corp rates are not
        // separate.
        if (corp && !differentRate) {
            vehicle.pkCorp = vehicle.pk
        }
        // For corp, pkCorp or pk enables hourly; otherwise only pk does. With corp=true,
        // pkCorp=false, pk=true the result is still true.
        return corp && vehicle.pkCorp || vehicle.pk
    }

    /**
     * Unlike the layout getters, this does not drop vehicles that have neither bLb nor bNb, so
     * such a vehicle's parent alone can switch vehicleType to the grouped layout.
     */
    fun hasGroup(): Boolean {
        val returnList = getVehicleType(serviceType)
        for (vm in returnList) {
            if (vm.parentVehicleType != null && vm.parentVehicleType!!.isNotEmpty()) {
                return true
            }
        }
        return false
    }

    /**
     * Matches on vehicleType equality alone, so a null argument matches vehicles whose vehicleType
     * is null.
     */
    private fun findVehicleNear(vehicleType: String?): Predicate<VehicleType> {
        return Predicate<VehicleType> { vehicle -> vehicle != null && vehicle.vehicleType == vehicleType }
    }

    /**
     * Skips vehicles with a null or empty vehicleType, so a null or empty name never matches; the
     * first match in list order wins.
     */
    private fun getVehicle(vehicleTypes: List<VehicleType>, vehicleType: String?): VehicleType? {
        return Iterables.tryFind(vehicleTypes) { vehicle ->
            vehicle != null && !TextUtils.isEmpty(vehicle
                .vehicleType) && vehicle.vehicleType == vehicleType
        }.orNull()
    }

    /**
     * Same rule as getVehicle, applied to parentVehicleType, so it returns one child of the named
     * group rather than a group object.
     */
    private fun getVehicleTypeParent(vehicleTypes: List<VehicleType>, parentVehicleType: String?): VehicleType? {
        return Iterables.tryFind(vehicleTypes) { vehicle ->
            vehicle != null && !TextUtils.isEmpty(vehicle
                .parentVehicleType) && vehicle.parentVehicleType == parentVehicleType
        }.orNull()
    }

    /**
     * A null serviceType falls back to the one stored on this list.
     */
    fun getVehicleNearByType(vehicleTypeStr: String, serviceType: ServiceType? = null): VehicleType? {
        // The list is sorted by no, so when several vehicles match, the one with the smallest no
        // is returned.
        val vehicleTypes = getVehicleType(serviceType ?: this.serviceType)
        // Looks for a vehicle first, then falls back to the first vehicle whose parent group has
        // that name.
        return getVehicle(vehicleTypes, vehicleTypeStr) ?: getVehicleTypeParent(vehicleTypes, vehicleTypeStr)
    }

    /**
     * For a vehicle with a non-empty vehicleType, the arrays under each dispatch id are joined in
     * the order of di; for a vehicle without one, only the array under typeAffiliateId is used.
     */
    fun getDriversByVehicleType(vehicleNear: VehicleType): JsonArray {
        val driverTypeArray = JsonArray()
        val vehicleType: CharSequence? = vehicleNear.vehicleType
        val dispatchIds: List<String>? = vehicleNear.di
        // An empty array is returned at once when there are no dispatch ids, even if
        // typeAffiliateId is set.
        if (dispatchIds == null || dispatchIds.isEmpty()) return driverTypeArray
        if (vehicleType != null && vehicleType.isNotEmpty()) {
            for (dispatchId in dispatchIds) {
                // Throws when drivers is null or is not a JSON object.
                val driverObject = (drivers as JsonObject).getAsJsonArray(dispatchId)
                // A dispatch id missing from drivers yields null and is skipped; for example, di
                // ["a","b"] with drivers {"a":[1,2]} gives [1,2].
                if (driverObject != null) {
                    driverTypeArray.addAll(driverObject)
                }
            }
        } else if (!TextUtils.isEmpty(vehicleNear.typeAffiliateId)) {
            val driverObject = (drivers as JsonObject).getAsJsonArray(vehicleNear.typeAffiliateId)
            if (driverObject != null) {
                driverTypeArray.addAll(driverObject)
            }
        }
        return driverTypeArray
    }

    /**
     * Returns the vehicle of the given type, or else the group that has it among its children.
     */
    fun getGroundByVehicleType(vehicleType: String?): VehicleType? {
        // Top-level entries are tried first, and in the grouped layout these include ungrouped
        // vehicles, so such a vehicle is returned itself rather than a group.
        val groups = this.vehicleType
        val vehicle = Iterables.tryFind(groups, findVehicleNear(vehicleType)).orNull()
        if (vehicle == null) {
            for (group in groups) {
                if (group.child != null) {
                    // Children are matched by vehicleType alone, with no null check on the
                    // entries.
                    if (group.child!!.any { it.vehicleType == vehicleType }) {
                        return group
                    }
                }
            }
        }
        // Null when neither a top-level entry nor any child matches.
        return vehicle
    }

    fun getVehicleType(serviceType: ServiceType?): ArrayList<VehicleType> {
        var v: MutableCollection<VehicleType> = ArrayList()
        for (vehicle in vehicleTypes) {
            // A null or unlisted type such as FOOD or MART falls to else and keeps every vehicle.
            when (serviceType) {
                // NOW and LATER leave out superHelper vehicles, while DELIVERY and SUPER_HELP
                // below take them only when bNb is false.
                ServiceType.NOW -> if (vehicle.bNb && !vehicle.superHelper) {
                    v.add(vehicle)
                }

                ServiceType.LATER -> if (vehicle.bLb && !vehicle.superHelper) {
                    v.add(vehicle)
                }

                // With a pick time set, hourly follows the book-later flag; without one it follows
                // the book-now flag.
                ServiceType.HOURLY -> if ((if (pickTime != null) vehicle.bLb else vehicle.bNb) && !vehicle.superHelper && isHourly(
                        vehicle
                    )
                ) {
                    // Example: with pickTime set, a vehicle with bLb true, bNb false, superHelper
                    // false and pk true is listed for HOURLY; with pickTime null it is not.
                    v.add(vehicle)
                }

                ServiceType.INTERCITY -> if (vehicle.intercity) {
                    v.add(vehicle)
                }

                ServiceType.DELIVERY -> if (vehicle.delivery || vehicle.superHelper && !vehicle.bNb) {
                    v.add(vehicle)
                }

                ServiceType.SUPER_HELP -> if (vehicle.superHelper && !vehicle.bNb) {
                    v.add(vehicle)
                }

                else -> v.add(vehicle)
            }
        }
        // Copies into a new list so sorting never reorders vehicleTypes itself.
        v = ArrayList(v)
        Collections.sort(v as ArrayList<VehicleType>, VehicleNoComparator())
        return v
    }

    /**
     * Uses the same filters as getVehicleType except HOURLY; its HOURLY tests call isHourly, which
     * can overwrite pkCorp on each vehicle tested.
     */
    fun getVehicleTypeHourly(serviceType: ServiceType?): ArrayList<VehicleType> {
        var v: MutableCollection<VehicleType> = ArrayList()
        for (vehicle in vehicleTypes) {
            when (serviceType) {
                ServiceType.NOW -> if (vehicle.bNb && !vehicle.superHelper) {
                    v.add(vehicle)
                }

                ServiceType.LATER -> if (vehicle.bLb && !vehicle.superHelper) {
                    v.add(vehicle)
                }

                // Unlike getVehicleType, hourly here accepts either booking flag regardless of
                // pickTime, and the result is left unsorted.
                ServiceType.HOURLY -> if ((vehicle.bNb || vehicle.bLb) &&
                    !vehicle.superHelper &&
                    isHourly(vehicle)
                ) {
                    v.add(vehicle)
                }

                ServiceType.INTERCITY -> if (vehicle.intercity) {
                    v.add(vehicle)
                }

                ServiceType.DELIVERY -> if (vehicle.delivery || vehicle.superHelper && !vehicle.bNb) {
                    v.add(vehicle)
                }

                ServiceType.SUPER_HELP -> if (vehicle.superHelper && !vehicle.bNb) {
                    v.add(vehicle)
                }

                else -> v.add(vehicle)
            }
        }
        v = ArrayList(v)
        return ArrayList(v)
    }

    val maximumBookAhead: Long
        get() {
            if (affiliationSetting != null) {
                if (affiliationSetting!!.isJsonObject) {
                    val configObject = affiliationSetting!!.asJsonObject
                    // Checking has and isJsonNull separately keeps both a missing key and an
                    // explicit null from reaching asLong; Gson's asLong also accepts a string of
                    // digits.
                    if (configObject.has("maximumBookAhead")
                        && !configObject["maximumBookAhead"].isJsonNull
                    ) {
                        // Throws if the value is present but not a number.
                        return configObject["maximumBookAhead"].asLong
                    }
                }
            }
            // Returns 0 when the setting is absent, not an object, or null.
            return 0
        }

    /**
     * Declaration order matters: serviceTypes sorts by ordinal, so reordering these constants
     * changes the order of the result.
     */
    enum class ServiceType {
        NOW,
        LATER,
        HOURLY,
        SUPER_HELP,
        DELIVERY,
        INTERCITY,
        FOOD,
        MART
    }

    /**
     * menuTypes sorts by ordinal, so this order is the order of the result.
     */
    enum class MenuType {
        TRANSPORT,
        DELIVERY,
        INTERCITY,
        FOOD,
        MART
    }

    /**
     * Ascending by no: a vehicle with no 1 sorts before one with no 3.
     */
    class VehicleNoComparator : Comparator<VehicleType> {
        override fun compare(o1: VehicleType, o2: VehicleType): Int {
            // Plain subtraction: "no" values far enough apart can overflow Int and reverse the
            // order.
            return o1.no - o2.no
        }
    }

    class MenuApi : Serializable {
        var food: String? = null
        var home: String? = null
        var mart: String? = null
    }

}
