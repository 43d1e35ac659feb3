package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Json type for the image URLs of the instructions
 */
public final class ImageListType extends TypeToken<List<String>> {
}
