/*
 * Gson deserializer that walks the JSON tree recursively: toMap builds a map for each object, and
 * read picks a conversion for each value by its kind.
 */
package unnamed

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Reads a JSON object into a HashMap. Whole numbers stay Int (or Long when too large) instead of
 * Gson's default Double; nested objects become HashMaps, arrays ArrayLists, and null entries are
 * left out.
 */
class HashMapDeserializer : JsonDeserializer<HashMap<String, Any>> {

    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): HashMap<String, Any> =
        toMap(json)

    private fun toMap(json: JsonElement): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        // asJsonObject throws IllegalStateException when the root is not an object, so a top-level
        // array or primitive fails the whole parse.
        json.asJsonObject.entrySet().forEach { (key, value) ->
            read(value)?.let { map[key] = it }
        }
        return map
    }

    private fun read(json: JsonElement): Any? = when {
        json.isJsonNull -> null
        json.isJsonObject -> toMap(json)
        // Inside arrays, read keeps nulls as null elements, unlike object entries, which are
        // dropped.
        json.isJsonArray -> json.asJsonArray.mapTo(ArrayList()) { read(it) }
        json.asJsonPrimitive.isBoolean -> json.asBoolean
        json.asJsonPrimitive.isNumber -> {
            val text = json.asString
            // Decided by the literal text: 2.0 or 1E5 become Double even when whole, while 42
            // becomes Int; 3000000000 exceeds Int.MAX_VALUE and stays Long.
            if (text.contains('.') || text.contains('e', true)) {
                json.asDouble
            } else {
                val value = json.asLong
                if (value in Int.MIN_VALUE..Int.MAX_VALUE) value.toInt() else value
            }
        }
        else -> json.asString
    }
}
