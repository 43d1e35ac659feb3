package unnamed;

import android.graphics.Color;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

/**
 * A type adapter that converts a JSON value composed of three or four number values
 * to an Android Color. The color values being 0 to 255 or 0 to 1. Alpha is optional.
 */
public class ColorAdapter implements TypeAdapter<Integer> {

    public static final ColorAdapter INSTANCE = new ColorAdapter();

    @Override
    public Integer parse(JsonReader reader, float scale) throws IOException {
        double r;
        double g;
        double b;
        double a;

        // Accepts both a bare run of numbers and one wrapped in an array.
        boolean hasArray = reader.peek() == JsonReader.Token.BEGIN_ARRAY;
        if (hasArray) reader.beginArray();

        r = reader.nextDouble();
        g = reader.nextDouble();
        b = reader.nextDouble();

        if (reader.peek() == JsonReader.Token.NUMBER) {
            a = reader.nextDouble();
        } else {
            a = 1f;
        }

        if (hasArray) reader.endArray();

        // Scaling applies only when r, g and b are all at most 1, so (1, 1, 1) means white and the
        // default alpha becomes 255. The casts truncate, so 0.5 gives 127.
        if (r <= 1 && g <= 1 && b <= 1) {
            r *= 255f;
            g *= 255f;
            b *= 255f;
            if (a <= 1) {
                a *= 255f;
            }
        }

        return Color.argb((int)a, (int)r, (int)g, (int)b);
    }

}
