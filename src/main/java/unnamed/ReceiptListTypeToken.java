/*
 * Gives Gson the generic List-of-Booking type used to parse the saved receipt JSON.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class ReceiptListTypeToken extends TypeToken<List<? extends Booking>> {
}
