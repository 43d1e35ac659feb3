/*
 * Gson deserializer that builds the reply by hand. Each prediction becomes a PlaceItem whose title
 * is the description and whose place is a BookingLocation.
 */
package unnamed

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Place-autocomplete reply: one item per prediction, in the order given.
 */
class AutocompleteSuccess : LocationResponse() {
    var autocompleteList: ArrayList<PlaceItem> = ArrayList()

    class Deserializer : JsonDeserializer<AutocompleteSuccess> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): AutocompleteSuccess {
            val root = json.asJsonObject
            val response = AutocompleteSuccess()
            // takeIf guards each read, because asString throws on a JSON object, array or null. A
            // missing or non-text status stays null.
            response.status = root.get("status")?.takeIf { it.isJsonPrimitive }?.asString
            // A missing or non-array predictions field returns the reply with an empty list.
            val predictions = root.get("predictions")?.takeIf { it.isJsonArray }?.asJsonArray
                ?: return response
            for (element in predictions) {
                // Each prediction must be a JSON object, or asJsonObject throws and fails the
                // whole parse.
                val prediction = element.asJsonObject
                val description = prediction.get("description")?.takeIf { it.isJsonPrimitive }?.asString ?: ""
                // The place keeps the place id, which the details request needs.
                val place = BookingLocation(description)
                place.id = prediction.get("place_id")?.takeIf { it.isJsonPrimitive }?.asString ?: ""
                // name is null when structured_formatting or main_text is missing, whereas
                // description and id fall back to an empty string.
                place.name = prediction.get("structured_formatting")?.takeIf { it.isJsonObject }
                    ?.asJsonObject?.get("main_text")?.takeIf { it.isJsonPrimitive }?.asString
                val item = PlaceItem()
                item.title = description
                item.place = place
                response.autocompleteList.add(item)
            }
            return response
        }
    }
}
