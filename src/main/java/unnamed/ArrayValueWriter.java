/*
 * Writes an Object array as a JSON array, handing each element to the shared value serializer.
 */
package unnamed;

import java.io.IOException;

public class ArrayValueWriter implements JsonValueWriter<Object> {
    @Override
    public <E> void write(E value, Appendable writer, JsonFormat options) throws IOException {
        options.writeArrayStart(writer);
        // Suppresses the separator before the first element, so two elements get exactly one
        // separator; an empty array writes only start and end.
        boolean first = true;
        for (final Object elem : (Object[]) value) {
            if (!first) {
                options.writeMemberSeparator(writer);
            } else {
                first = false;
            }
            JsonValueSerializer.writeValue(elem, writer, options);
        }
        options.writeArrayEnd(writer);
    }
}
