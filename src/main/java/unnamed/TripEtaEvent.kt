/*
 * Turns a directions JSON reply into a TripEtaEvent through a Gson JsonDeserializer. The
 * deserializer reads the status and then only the first route: it sums its legs' duration and
 * distance values and copies the overview polyline and bounds. Each part is read only when its
 * JSON shape matches, so a missing or wrongly typed part leaves that field at its default instead
 * of failing the whole parse.
 */
package unnamed

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

/**
 * Directions reply, reduced to the first route.
 */
class TripEtaEvent : LocationResponse() {
    /** Seconds, summed over the legs. */
    var duration: Int = 0
    /** Metres, summed over the legs. */
    var distance: Double = 0.0
    /** Encoded polyline of the whole route. */
    var overview_polyline: String? = null
    var bounds: LatLngBounds? = null

    class Deserializer : JsonDeserializer<TripEtaEvent> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): TripEtaEvent {
            val root = json.asJsonObject
            val event = TripEtaEvent()
            event.status = root.get("status")?.takeIf { it.isJsonPrimitive }?.asString
            val routes = root.get("routes")?.takeIf { it.isJsonArray }?.asJsonArray
            // With no routes, the event returns early carrying only the status, with duration and
            // distance still zero.
            val route = routes?.takeIf { it.size() > 0 }?.get(0)?.asJsonObject ?: return event
            route.get("legs")?.takeIf { it.isJsonArray }?.asJsonArray?.forEach {
                val leg = it.asJsonObject
                // Each leg is truncated before summing: legs of 90.7 s and 30.6 s give 90 + 30 =
                // 120.
                event.duration += leg.value("duration").toInt()
                // Distances keep their fractions: legs of 1200.5 m and 800 m sum to 2000.5.
                event.distance += leg.value("distance")
            }
            event.overview_polyline = route.get("overview_polyline")?.takeIf { it.isJsonObject }
                ?.asJsonObject?.get("points")?.asString
            val bounds = route.get("bounds")?.takeIf { it.isJsonObject }?.asJsonObject
            // Bounds are built only when both corners are present; otherwise bounds stays null.
            if (bounds != null && bounds.has("southwest") && bounds.has("northeast")) {
                event.bounds = LatLngBounds(
                    bounds.getAsJsonObject("southwest").toLatLng(),
                    bounds.getAsJsonObject("northeast").toLatLng()
                )
            }
            return event
        }

        /**
         * Reads a leg's nested value number; an absent or non-object field, or a missing value,
         * counts as 0.0.
         */
        private fun JsonObject.value(name: String): Double =
            get(name)?.takeIf { it.isJsonObject }?.asJsonObject?.get("value")?.asDouble ?: 0.0

        private fun JsonObject.toLatLng(): LatLng = LatLng(get("lat").asDouble, get("lng").asDouble)
    }
}
