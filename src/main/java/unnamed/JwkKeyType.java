/*
 * Open set of JWK key types: four shared constants plus new instances for any other name, compared
 * by value so both kinds work together.
 */
package unnamed;

/**
 * JWK key type, the "kty" member: EC, RSA, oct or OKP, or any other name.
 */
public final class JwkKeyType {
    public static final JwkKeyType EC = new JwkKeyType("EC");
    public static final JwkKeyType RSA = new JwkKeyType("RSA");
    public static final JwkKeyType OCT = new JwkKeyType("oct");
    public static final JwkKeyType OKP = new JwkKeyType("OKP");

    public final String value;

    public JwkKeyType(String value) {
        this.value = value;
    }

    /**
     * Throws IllegalArgumentException for a null name, since the key type is required.
     */
    public static JwkKeyType parse(String value) {
        if (value == null) {
            throw new IllegalArgumentException("The key type to parse must not be null");
        }
        // Known names map to the shared constants, so parse("RSA") == RSA holds by reference;
        // matching is case-sensitive, so "rsa" becomes a new instance.
        for (JwkKeyType known : new JwkKeyType[] {EC, RSA, OCT, OKP}) {
            if (known.value.equals(value)) {
                return known;
            }
        }
        return new JwkKeyType(value);
    }

    @Override
    public boolean equals(Object o) {
        // Equality by value makes a new JwkKeyType("EC") equal EC even though it is a different
        // object.
        return o instanceof JwkKeyType && value.equals(((JwkKeyType) o).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
