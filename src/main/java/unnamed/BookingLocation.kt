/*
 * Holds one booking stop (address text, coordinates stored longitude first, structured address
 * details and a location type) and converts it to and from JSON with Gson through the companion
 * helpers. The coordinate accessors swap the stored order into latitude and longitude and require
 * geo to be non-null with at least two entries. Equality and hashing look only at the two
 * coordinates. The short-address helpers build a display line from the address details and fall
 * back to the plain address when details or parts are missing.
 */
package unnamed

import android.content.Context
import android.location.Location
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import java.io.Serializable
import java.util.Locale
import java.util.TimeZone

class BookingLocation : Serializable {

    var id: String = ""
    var distanceTour: Double? = 0.0
    var savedAddress: Boolean? = false
    var isHistory: Boolean? = false
    var isDropped: Boolean? = false
    var type: String? = ""
    /**
     * Only the getter substitutes: a null or empty stored value reads back as the device's default
     * zone id, while the backing field keeps what was set.
     */
    var timezone: String? = null
        get() {
            return when {
                field.isNullOrEmpty() -> TimeZone.getDefault().id
                else -> field
            }
        }
    var address: String? = null

    enum class PlaceKind(val value: String) {
        HOME("home"),
        WORK("work"),
        OTHER("other");

        companion object {
            /**
             * Matching is exact and case-sensitive, so "Home", null or any unknown text gives
             * null.
             */
            fun fromValue(value: String?): PlaceKind? {
                return when {
                    value == HOME.value -> HOME
                    value == WORK.value -> WORK
                    value == OTHER.value -> OTHER
                    else -> null
                }
            }
        }
    }

    enum class LocationType(val value: String) {
        SINGLE("single"),
        MULTIPLE("multiple"),
        CHILD("child");

        companion object {
            /**
             * Exact, case-sensitive match; unknown text gives null.
             */
            fun fromValue(value: String): LocationType? {
                return when {
                    value == SINGLE.value -> SINGLE
                    value == MULTIPLE.value -> MULTIPLE
                    value == CHILD.value -> CHILD
                    else -> null
                }
            }
        }
    }

    /**
     * Only the address is set here; geo stays null, so the coordinate accessors throw until it is
     * assigned.
     */
    constructor(address: String) {
        this.address = address
    }

    constructor()

    // Longitude is stored at index 0, latitude at index 1
    @SerializedName(value = "geo", alternate = ["coordinates"])
    var geo: DoubleArray? = null
    var zipCode: String? = null
    var city: String? = null
    var vicinity: String? = null
    var from: String? = null
    var bookId: String? = null
    var zoneId: String? = null
    // Extra info
    var locationDetails: String? = null
    var customerName: String? = null
    var customerPhone: String? = null
    var instructionLink: String? = null
    // GPS location
    var geoGps: DoubleArray? = null
    var cityName: String? = null
    /**
     * The setter uppercases with Locale.US so the result does not depend on the device locale.
     * Gson writes the backing field directly, so a country read from JSON keeps its original case.
     */
    @SerializedName(value = "country", alternate = ["countryCode"])
    var country: String? = null
        set(value) {
            field = value?.toUpperCase(Locale.US)
        }
    var addressDetails: AddressDetail? = null
    var locationType: LocationType? = null
    var name: String? = null

    /**
     * Swaps the stored order: geo [2.35, 48.85] gives LatLng(48.85, 2.35). A null geo throws
     * NullPointerException.
     */
    val latLng: LatLng
        get() = LatLng(geo!![1], geo!![0])
    /**
     * With geo [2.35, 48.85] this gives "48.85,2.35".
     */
    val latLngString: String
        get() = "${geo!![1]},${geo!![0]}"
    /**
     * Keeps the stored order: geo [2.35, 48.85] gives "2.35,48.85".
     */
    val lngLatString: String
        get() = "${geo!![0]},${geo!![1]}"
    val toLocation: Location
        get() {
            // Only latitude and longitude are filled in; accuracy, time and the other fields keep
            // Location's defaults.
            val loc = Location("GPS")
            loc.latitude = geo!![1]
            loc.longitude = geo!![0]
            return loc
        }

    /**
     * A null type or MULTIPLE gives false.
     */
    val isSelectable: Boolean
        get() = locationType == LocationType.SINGLE || locationType == LocationType.CHILD

    /**
     * Two locations are equal when both coordinates match; address and other fields are ignored,
     * and a null geo on either side gives false unless both are the same object.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || other is BookingLocation && this.geo != null && other.geo != null &&
            this.geo!![0] == other.geo!![0] && this.geo!![1] == other.geo!![1]
    }

    /**
     * Uses only the two coordinates that equals compares, so two equal locations hash the same;
     * adding 0.0 makes -0.0 and 0.0 hash alike.
     */
    override fun hashCode(): Int {
        // A null geo hashes to 0, and a missing entry counts as 0.0.
        val g = geo ?: return 0
        var result = ((g.getOrNull(0) ?: 0.0) + 0.0).hashCode()
        result = 31 * result + ((g.getOrNull(1) ?: 0.0) + 0.0).hashCode()
        return result
    }

    /**
     * A value of "3rd" is kept; any other value, null included, is replaced according to the flag.
     */
    fun setFrom(isTencentMap: Boolean) {
        if ("3rd" == from) {
            return
        }
        from = if (isTencentMap) "tencent" else "gg"
    }

    /**
     * Mode 0 uses the street-number form; every other value prefers the point of interest first.
     */
    fun shortAddress(mode: Int): String? {
        return when (mode) {
            0 -> shortAddress1()
            else -> shortAddress2()
        }
    }

    fun subAddress(mode: Int): String? {
        val short = when (mode) {
            0 -> shortAddress1()
            else -> shortAddress2()
        }
        // Removes the short form from the full address and keeps the text after the first comma,
        // e.g. "12 Main St, Springfield" with short "12 Main St" gives "Springfield". With no
        // short form the full address keeps what follows its first comma.
        return address?.replace(short ?: "", "")?.substringAfter(",")?.trim()
    }

    /**
     * Joins street number, route, city, country and postal code. Where one comma-separated part is
     * empty, its ", ," collapses to one comma. Without details the full address is returned.
     */
    private fun fullShortAddress(): String? {
        return addressDetails?.run {
            "$streetNumber $route $cityName, $country, $postalCode"
        }?.replace(", ,", ", ") ?: address
    }

    private fun shortAddress1(): String? {
        // The street form is used only when both street number and route are non-empty. In Norway
        // the route comes first, so "Storgata 5" rather than "5 Storgata". Otherwise, or with no
        // details at all, the full address is returned.
        return addressDetails?.run {
            if (streetNumber.isNullOrEmpty().not() && route.isNullOrEmpty().not()) {
                if (isNorway()) {
                    "$route $streetNumber"
                } else {
                    "$streetNumber $route"
                }
            } else {
                address
            }
        } ?: address
    }

    private fun shortAddress2(): String? {
        return addressDetails?.run {
            // A non-empty point of interest wins; otherwise this falls back to the street-number
            // form.
            if (pointOfInterest.isNullOrEmpty().not()) {
                pointOfInterest
            } else {
                shortAddress1()
            }
        } ?: address
    }

    /**
     * Requires geo to be set, because latLng is read.
     */
    fun checkCountry(context: Context) {
        val isInChina = "cn".equals(country, true)
        // Country "cn" in any case is changed to "hk" when GeoPolygon.isInChina returns false for
        // the coordinates. The setter stores it as "HK".
        if (isInChina) {
            if (!GeoPolygon.isInChina(context, latLng)) {
                country = "hk"
            }
        }
    }

    /**
     * Gives structured address parts value equality across all ten fields. hashCode combines the
     * same fields with multiplier 11, so equal details hash alike, and a null field adds 0.
     */
    class AddressDetail : Serializable {
        var political: String? = ""
        var route: String? = ""
        var streetNumber: String? = ""
        var pointOfInterest: String? = ""
        var room: String? = ""
        var floor: String? = ""
        var cityName: String? = ""
        var postalCode: String? = ""
        var country: String? = ""
        var countryCode: String? = ""

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != AddressDetail::class.java) return false

            other as AddressDetail

            if (political != other.political) return false
            if (route != other.route) return false
            if (streetNumber != other.streetNumber) return false
            if (pointOfInterest != other.pointOfInterest) return false
            if (room != other.room) return false
            if (floor != other.floor) return false
            if (cityName != other.cityName) return false
            if (postalCode != other.postalCode) return false
            if (country != other.country) return false
            if (countryCode != other.countryCode) return false

            return true
        }

        override fun hashCode(): Int {
            var result = political.hashCode()
            result = 11 * result + route.hashCode()
            result = 11 * result + streetNumber.hashCode()
            result = 11 * result + pointOfInterest.hashCode()
            result = 11 * result + room.hashCode()
            result = 11 * result + floor.hashCode()
            result = 11 * result + cityName.hashCode()
            result = 11 * result + postalCode.hashCode()
            result = 11 * result + country.hashCode()
            result = 11 * result + countryCode.hashCode()
            return result
        }

        fun isNorway() : Boolean {
            // Case-sensitive comparison, so "no" or a null code gives false.
            return countryCode.equals("NO") || countryCode.equals("NOR")
        }
    }

    companion object {

        const val TYPE_FROM = 1
        const val TYPE_TO = 2
        const val TYPE_HOME = 3
        const val TYPE_FREQUENT = 4

        @JvmStatic
        operator fun get(any: Any): BookingLocation? {
            return try {
                Gson().fromJson(any.toString(), BookingLocation::class.java)
            } catch (ex: Throwable) {
                null
            }
        }

        @JvmStatic
        fun getList(list: Any?): ArrayList<BookingLocation>? {
            return try {
                if (list != null) {
                    val type = object : TypeToken<ArrayList<BookingLocation>>() {}.type
                    Gson().fromJson(list.toString(), type) as ArrayList<BookingLocation>
                } else {
                    null
                }
            } catch (ex: Throwable) {
                null
            }
        }

        @JvmStatic
        infix fun to(extraDestination: List<BookingLocation>): String {
            val type = object : TypeToken<ArrayList<BookingLocation>>() {}.type
            return Gson().toJson(extraDestination, type)
        }

        @JvmStatic
        fun parse(json: Any?): BookingLocation? = json?.let { get(it) }

        @JvmStatic
        fun parseList(json: Any?): ArrayList<BookingLocation>? = getList(json)

        @JvmStatic
        fun serialize(extraDestinations: List<BookingLocation>): String = to(extraDestinations)
    }
}
