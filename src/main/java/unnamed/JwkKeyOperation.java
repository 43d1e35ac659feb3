/*
 * Enum of the eight JWK key operations, each tied to its exact wire identifier. parse maps a list
 * of identifiers to a set of constants, and toString gives the identifier back.
 */
package unnamed;

import java.text.ParseException;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * JWK key operations, the values of the "key_ops" member.
 */
public enum JwkKeyOperation {
    SIGN("sign"),
    VERIFY("verify"),
    ENCRYPT("encrypt"),
    DECRYPT("decrypt"),
    WRAP_KEY("wrapKey"),
    UNWRAP_KEY("unwrapKey"),
    DERIVE_KEY("deriveKey"),
    DERIVE_BITS("deriveBits");

    public final String identifier;

    JwkKeyOperation(String identifier) {
        this.identifier = identifier;
    }

    /**
     * A null list gives null; null items are skipped and an unknown name throws ParseException.
     */
    public static Set<JwkKeyOperation> parse(List<String> names) throws ParseException {
        // An empty list gives an empty set, not null.
        if (names == null) {
            return null;
        }
        // LinkedHashSet keeps first-seen order and folds repeats, so ["verify","sign","verify"]
        // yields {VERIFY, SIGN}.
        Set<JwkKeyOperation> operations = new LinkedHashSet<>();
        for (String name : names) {
            if (name == null) {
                continue;
            }
            JwkKeyOperation found = null;
            // Linear search over the eight constants, matching case-sensitively, so "Sign" is
            // rejected.
            for (JwkKeyOperation op : values()) {
                if (op.identifier.equals(name)) {
                    found = op;
                    break;
                }
            }
            if (found == null) {
                throw new ParseException("Invalid JWK operation: " + name, 0);
            }
            operations.add(found);
        }
        return operations;
    }

    @Override
    public String toString() {
        return identifier;
    }
}
