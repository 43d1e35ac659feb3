/*
 * Wraps a JOSE algorithm name; equality, hash and string form all come from that name alone.
 */
package unnamed;

/**
 * A JOSE algorithm name, the "alg" member.
 */
public final class JoseAlgorithm {
    public final String name;

    public JoseAlgorithm(String name) {
        this.name = name;
    }

    /**
     * A null name gives null.
     */
    public static JoseAlgorithm parse(String name) {
        return name == null ? null : new JoseAlgorithm(name);
    }

    @Override
    public boolean equals(Object o) {
        // Names are compared case-sensitively; an instance built directly with a null name throws
        // NullPointerException here and in hashCode.
        return o instanceof JoseAlgorithm && name.equals(((JoseAlgorithm) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
