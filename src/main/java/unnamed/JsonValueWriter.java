package unnamed;

import java.io.IOException;

/**
 * Writes one kind of value as JSON text.
 */
public interface JsonValueWriter<T> {
    <E extends T> void write(E value, Appendable out, JsonFormat format) throws IOException;
}
