/*
 * Recursive JSON writer: writeValue dispatches on the runtime type and recurses into iterable
 * elements and map values. Object arrays go to ArrayValueWriter and anything left over goes to
 * writeString. All punctuation comes from the JsonFormat, so the same traversal serves any layout
 * it defines.
 */
package unnamed;

import java.io.IOException;
import java.util.Map;

public final class JsonValueSerializer {
    private static final ArrayValueWriter ARRAY_WRITER = new ArrayValueWriter();

    /**
     * Writes value as JSON: null, numbers and booleans bare, strings quoted when the format asks
     * for it, object arrays and iterables as arrays, maps as objects, anything else as its
     * string form.
     */
    public static void writeValue(Object value, Appendable out, JsonFormat format) throws IOException {
        if (value == null) {
            out.append("null");
        } else if (value instanceof Number || value instanceof Boolean) {
            // Written through toString, e.g. Double 1e10 as 1.0E10 and Boolean true as true.
            out.append(value.toString());
        } else if (value instanceof Object[]) {
            ARRAY_WRITER.write(value, out, format);
        } else if (value instanceof Iterable) {
            format.writeArrayStart(out);
            // first suppresses the separator before the opening element, so two elements get
            // exactly one separator; an empty iterable writes only the start and end.
            boolean first = true;
            for (Object element : (Iterable<?>) value) {
                if (!first) {
                    format.writeMemberSeparator(out);
                } else {
                    first = false;
                }
                writeValue(element, out, format);
            }
            format.writeArrayEnd(out);
        } else if (value instanceof Map) {
            format.writeObjectStart(out);
            boolean first = true;
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (!first) {
                    format.writeMemberSeparator(out);
                } else {
                    first = false;
                }
                // Keys of any type become names through String.valueOf, so an Integer key 3 gives
                // the name text 3 and a null key gives null.
                format.writeName(out, String.valueOf(entry.getKey()));
                format.writeColon(out);
                writeValue(entry.getValue(), out, format);
            }
            format.writeObjectEnd(out);
        } else {
            // Anything else, e.g. an enum, falls back to its toString as a string value.
            writeString(value.toString(), out, format);
        }
    }

    private static void writeString(String s, Appendable out, JsonFormat format) throws IOException {
        // The format decides whether a string goes out raw, unquoted and unescaped, or quoted with
        // Escaping applying its rules.
        if (!format.needsValueEscape(s)) {
            out.append(s);
            return;
        }
        out.append('"');
        Escaping.escape(s, out, format);
        out.append('"');
    }
}
