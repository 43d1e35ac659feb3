package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Captures the generic list type so Gson can parse a booking's recipients fare into RecipientsItem objects.
 */
public final class RecipientQuoteListType extends TypeToken<List<DeliveryQuote.RecipientsItem>> {
}
