package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Json type for a book's list of extra destinations
 */
public final class ExtraDestinationType extends TypeToken<List<BookingLocation>> {
}
