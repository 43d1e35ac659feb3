/*
 * Gson deserializer logic: deserialize reads status, picks one result object and hands it to
 * toLocation. toLocation copies the names, coordinates and address components into a
 * BookingLocation. Most lookups go through type checks and the text helper, so missing or wrongly
 * typed fields become null instead of throwing. The exceptions are lat and lng and each address
 * component, which are read directly and must be present with the expected types.
 */
package unnamed

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

/**
 * Place-details or geocoding reply. searchDetail is null when the reply holds no place.
 */
class SearchDetailResponse : LocationResponse() {
    var searchDetail: BookingLocation? = null

    /**
     * Reads "result" (place details) or the first of "results" (geocoding).
     */
    class Deserializer : JsonDeserializer<SearchDetailResponse> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): SearchDetailResponse {
            val root = json.asJsonObject
            val response = SearchDetailResponse()
            response.status = root.text("status")
            val results = root.get("results")?.takeIf { it.isJsonArray }?.asJsonArray
            // A "result" object wins over "results". An empty or absent "results" with no "result"
            // leaves searchDetail null.
            val result = root.get("result")?.takeIf { it.isJsonObject }?.asJsonObject
                ?: results?.takeIf { it.size() > 0 }?.get(0)?.asJsonObject
            response.searchDetail = result?.let { toLocation(it) }
            return response
        }

        private fun toLocation(result: JsonObject): BookingLocation {
            val location = BookingLocation()
            location.address = result.text("formatted_address")
            location.name = result.text("name")
            location.vicinity = result.text("vicinity")
            val point = result.get("geometry")?.takeIf { it.isJsonObject }?.asJsonObject
                ?.get("location")?.takeIf { it.isJsonObject }?.asJsonObject
            // With {"lat":10.0,"lng":20.0}, geo becomes [20.0, 10.0].
            if (point != null) {
                // geo is longitude first.
                location.geo = doubleArrayOf(point.get("lng").asDouble, point.get("lat").asDouble)
            }
            // details is always attached, even when the reply has no components, so addressDetails
            // is never null here.
            val details = BookingLocation.AddressDetail()
            val components = result.get("address_components")?.takeIf { it.isJsonArray }?.asJsonArray
            if (components != null) {
                for (element in components) {
                    val component = element.asJsonObject
                    // A component without a types array gets an empty list and matches no branch.
                    val types = component.get("types")?.takeIf { it.isJsonArray }?.asJsonArray
                        ?.map { it.asString } ?: emptyList()
                    val longName = component.text("long_name")
                    val shortName = component.text("short_name")
                    // The first matching branch wins, so each component fills one slot only,
                    // checked in the order street_number, route, locality, postal_code, country.
                    when {
                        "street_number" in types -> details.streetNumber = longName
                        "route" in types -> details.route = longName
                        "locality" in types -> {
                            details.cityName = longName
                            location.city = longName
                            location.cityName = longName
                        }
                        "postal_code" in types -> {
                            details.postalCode = longName
                            location.zipCode = longName
                        }
                        "country" in types -> {
                            // With {"long_name":"France","short_name":"FR"}, details.country is
                            // France, while details.countryCode and location.country are both FR.
                            details.country = longName
                            details.countryCode = shortName
                            location.country = shortName
                        }
                    }
                }
            }
            location.addressDetails = details
            return location
        }

        /**
         * JsonNull, objects and arrays give null; a number comes back as its string form, for
         * example 5 becomes "5".
         */
        private fun JsonObject.text(name: String): String? =
            get(name)?.takeIf { it.isJsonPrimitive }?.asString
    }
}
