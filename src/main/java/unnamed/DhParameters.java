/*
 * Immutable holder of seven final fields, set once in the constructor and readable directly or
 * through getters that return the same references.
 */
package unnamed;

import java.math.BigInteger;

/**
 * Diffie-Hellman group: prime p, generator g, subgroup order q, cofactor j, private value lengths m
 * and l, and the validation parameters of its generation.
 */
public class DhParameters {
    public final BigInteger p;
    public final BigInteger g;
    public final BigInteger q;
    public final int m;
    public final int l;
    public final BigInteger j;
    public final IndexedBytes validation;

    /**
     * Stores every argument as given; nothing checks that g, q or j fit p, and null values pass
     * straight through to the getters.
     */
    public DhParameters(BigInteger p, BigInteger g, BigInteger q, int m, int l, BigInteger j, IndexedBytes validation) {
        this.p = p;
        this.g = g;
        this.q = q;
        this.m = m;
        this.l = l;
        this.j = j;
        this.validation = validation;
    }

    public BigInteger getP() {
        return p;
    }

    public BigInteger getG() {
        return g;
    }

    public BigInteger getQ() {
        return q;
    }

    public BigInteger getJ() {
        return j;
    }

    public int getM() {
        return m;
    }

    public int getL() {
        return l;
    }

    /**
     * Returns the stored reference itself, so callers share one IndexedBytes object with this
     * instance.
     */
    public IndexedBytes getValidationParameters() {
        return validation;
    }
}
