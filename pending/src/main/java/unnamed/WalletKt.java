package unnamed;

import java.util.Iterator;
import java.util.List;

public final class WalletKt {
    // Returns the first wallet entry whose currency matches, or null.
    public static final Price findWallet(CardListResponse cardListResponse, String str) {
        tj2.g(cardListResponse, "<this>");
        tj2.g(str, "currencyISO");
        List<Price> paxWallet = cardListResponse.getPaxWallet();
        // A missing wallet list is treated the same as having no match.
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
            // rm2.p compares the given code with each entry's currency and gets false as a flag;
            // entry order decides which match wins.
            if (rm2.p(str, price.getCurrencyISO(), false)) {
                return next;
            }
        }
    }
}
