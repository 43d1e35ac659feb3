/*
 * Open set of JWK public-key uses with two shared constants. parse reuses them for their names and
 * makes new instances otherwise, and equality is by value.
 */
package unnamed;

/**
 * JWK public key use, the "use" member: sig, enc or any other name.
 */
public final class JwkKeyUse {
    public static final JwkKeyUse SIGNATURE = new JwkKeyUse("sig");
    public static final JwkKeyUse ENCRYPTION = new JwkKeyUse("enc");

    public final String value;

    public JwkKeyUse(String value) {
        this.value = value;
    }

    /**
     * A null name gives null.
     */
    public static JwkKeyUse parse(String value) {
        if (value == null) {
            return null;
        }
        // Exact, case-sensitive match, so "SIG" yields a new instance that is not equal to
        // SIGNATURE.
        if (SIGNATURE.value.equals(value)) {
            return SIGNATURE;
        }
        if (ENCRYPTION.value.equals(value)) {
            return ENCRYPTION;
        }
        return new JwkKeyUse(value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof JwkKeyUse && value.equals(((JwkKeyUse) o).value);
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
