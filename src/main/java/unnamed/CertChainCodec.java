/*
 * Static parser that turns a decoded JSON array into Base64Value items, one per non-null entry, in
 * array order.
 */
package unnamed;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * X.509 certificate chains as they appear in JOSE: a JSON array of Base64-encoded DER
 * certificates.
 */
public final class CertChainCodec {
    private CertChainCodec() {
    }

    /**
     * A null array gives null; every item must be a string.
     */
    public static List<Base64Value> toBase64List(List<Object> jsonArray) throws ParseException {
        if (jsonArray == null) {
            return null;
        }
        List<Base64Value> chain = new ArrayList<>(jsonArray.size());
        for (int i = 0; i < jsonArray.size(); i++) {
            Object item = jsonArray.get(i);
            // Null entries are skipped, so the list can be shorter than the array and positions no
            // longer line up.
            if (item == null) {
                continue;
            }
            if (!(item instanceof String)) {
                // The error offset is always 0; the failing position is given only in the message.
                throw new ParseException("The X.509 certificate at position " + i + " must be encoded as a Base64 string", 0);
            }
            chain.add(new Base64Value((String) item));
        }
        return chain;
    }
}
