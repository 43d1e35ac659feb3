/*
 * Immutable triple of BigIntegers named prime, order and generator, exposed both as public final
 * fields and through getters that return the same references. The constructor stores its arguments
 * without checking them.
 */
package unnamed;

import java.math.BigInteger;

/**
 * DSA group: prime p, subgroup order q and generator g.
 */
public class DsaDomainParams {
    public final BigInteger prime;
    public final BigInteger order;
    public final BigInteger generator;

    public DsaDomainParams(BigInteger prime, BigInteger order, BigInteger generator) {
        this.prime = prime;
        this.order = order;
        this.generator = generator;
    }

    public BigInteger getPrime() {
        return prime;
    }

    public BigInteger getOrder() {
        return order;
    }

    public BigInteger getGenerator() {
        return generator;
    }
}
