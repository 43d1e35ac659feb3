/*
 * Adds one member to an org.json object; a value the object rejects raises nothing and leaves the
 * object as it was.
 */
package unnamed

import org.json.JSONException
import org.json.JSONObject

/** Puts key/value into json; a value JSONObject refuses (e.g. NaN) is left out. */
fun putJsonValue(json: JSONObject, key: String, value: Any?) {
    try {
        json.put(key, value)
    } catch (e: JSONException) {
    }
}
