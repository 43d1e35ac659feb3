/*
 * Wraps one shared Gson instance to turn a map into a single-line JSON string.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.Map;

/**
 * Compact JSON text of a map, members in the map's iteration order.
 */
public final class JsonSerializer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private JsonSerializer() {
    }

    public static String toJsonString(Map<String, ?> map) {
        return GSON.toJson(map);
    }
}
