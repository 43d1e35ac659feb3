/*
 * Gson type token for parsing limitItemByCurrencies JSON into Price objects.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class LimitItemCurrencyListType extends TypeToken<List<? extends Price>> {
}
