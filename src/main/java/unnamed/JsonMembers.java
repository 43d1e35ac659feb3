/*
 * Each getter reads one key from a parsed member map and leaves the type check to getGeneric.
 * Conversions sit on top of it: strings become URIs or Base64UrlValue, and arrays become string
 * lists.
 */
package unnamed;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Typed reads of the members of a parsed JSON object. An absent or null member gives null; a
 * member of the wrong type throws ParseException.
 */
public final class JsonMembers {
    private JsonMembers() {
    }

    public static <T> T getGeneric(Map<String, Object> members, String key, Class<T> type)
            throws ParseException {
        Object value = members.get(key);
        if (value == null) {
            return null;
        }
        // isInstance accepts subtypes, so a read of Number takes a Long; a mismatch such as a
        // number under a key read as String fails with error offset 0.
        if (!type.isInstance(value)) {
            throw new ParseException("Unexpected type of JSON object member with key " + key, 0);
        }
        return type.cast(value);
    }

    public static String getString(Map<String, Object> members, String key) throws ParseException {
        return getGeneric(members, key, String.class);
    }

    public static URI getUri(Map<String, Object> members, String key) throws ParseException {
        String value = getString(members, key);
        if (value == null) {
            return null;
        }
        try {
            return new URI(value);
        } catch (URISyntaxException e) {
            // A malformed URI, such as one containing a space, is rethrown as ParseException
            // carrying only the message, so callers handle a single exception type.
            throw new ParseException(e.getMessage(), 0);
        }
    }

    @SuppressWarnings("unchecked")
    public static List<Object> getJsonArray(Map<String, Object> members, String key)
            throws ParseException {
        // The raw List check cannot verify element types, hence the unchecked suppression;
        // getStringList checks each item.
        return getGeneric(members, key, List.class);
    }

    public static List<String> getStringList(Map<String, Object> members, String key)
            throws ParseException {
        List<Object> array = getJsonArray(members, key);
        if (array == null) {
            return null;
        }
        List<String> strings = new ArrayList<>(array.size());
        for (Object item : array) {
            // One non-string item, e.g. ["a", 1], fails the whole list; a null item also fails
            // because instanceof is false for null.
            if (!(item instanceof String)) {
                throw new ParseException("JSON object member with key " + key + " is not an array of strings", 0);
            }
            strings.add((String) item);
        }
        return strings;
    }

    public static Base64UrlValue getBase64Url(Map<String, Object> members, String key)
            throws ParseException {
        String value = getString(members, key);
        // An absent key gives null rather than an empty value.
        return value == null ? null : new Base64UrlValue(value);
    }
}
