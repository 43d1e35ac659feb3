/*
 * Contract for reading one typed value from a Lottie moshi JsonReader; each implementation applies
 * scale itself and may throw IOException on bad input.
 */
package unnamed;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

/**
 * Reads one value of type V from JSON, multiplying dimensions by scale where they apply.
 */
public interface TypeAdapter<V> {
    V parse(JsonReader reader, float scale) throws IOException;
}
