/*
 * Kotlin extension helper that looks up the passenger wallet in a card-list response by currency
 * code.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class WalletKt {
    // Returns the first wallet entry whose currency matches, or null.
    public static final Price findWallet(CardListResponse cardListResponse, String str) {
        Intrinsics.checkNotNullParameter(cardListResponse, "<this>");
        Intrinsics.checkNotNullParameter(str, "currencyISO");
        List<Price> paxWallet = cardListResponse.getPaxWallet();
        if (paxWallet == null) {
            return null;
        }
        Iterator<Price> it = paxWallet.iterator();
        while (true) {
            if (!it.hasNext()) {
                return null;
            }
            Price next = it.next();
            Price price = next;
            // With ignoreCase false this is an exact, null-safe match, so an entry whose
            // currencyISO is null never matches.
            if (StringsKt.equals(str, price.getCurrencyISO(), false)) {
                return next;
            }
        }
    }
}
