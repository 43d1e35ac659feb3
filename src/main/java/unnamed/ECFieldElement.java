/*
 * Declares field arithmetic as abstract operations and builds defaults from them. divide
 * multiplies by invert, and the two fused forms are a square or product plus a product.
 * testBitZero and toString read the integer form. The default invert needs only square and
 * multiply, so a subclass supplying those gets inversion without extra code. AbstractFp adds
 * prime-field hooks that subclasses implement.
 */
package unnamed;

import java.math.BigInteger;

/**
 * Element of the finite field a curve is defined over. Every operation returns a new element.
 */
public abstract class ECFieldElement {

    public abstract BigInteger toBigInteger();

    public abstract int getFieldSize();

    public abstract ECFieldElement add(ECFieldElement b);

    public abstract ECFieldElement addOne();

    public abstract ECFieldElement subtract(ECFieldElement b);

    public abstract ECFieldElement multiply(ECFieldElement b);

    public abstract ECFieldElement negate();

    public abstract ECFieldElement square();

    /** A square root, or null when there is none. */
    public abstract ECFieldElement sqrt();

    public abstract boolean isZero();

    public abstract boolean isOne();

    /**
     * The multiplicative inverse. This default is for binary fields GF(2^m), where
     * 1/b = b^(2^m - 2) = b^2 * b^4 * ... * b^(2^(m-1)); prime-field elements override it.
     */
    public ECFieldElement invert() {
        int m = getFieldSize();
        ECFieldElement power = square();
        ECFieldElement result = power;
        // Each pass squares power and multiplies it in. Example, m = 3: power and result start at
        // b^2; at i = 2, power becomes b^4 and result b^6, which is b^(2^3 - 2). For m below 3 the
        // loop is skipped and the result is b^2.
        for (int i = 2; i < m; i++) {
            power = power.square();
            result = result.multiply(power);
        }
        return result;
    }

    public ECFieldElement divide(ECFieldElement b) {
        // With b equal to zero, the default invert yields zero, so divide returns zero instead of
        // failing.
        return multiply(b.invert());
    }

    /** this^2 + x * y */
    public ECFieldElement squarePlusProduct(ECFieldElement x, ECFieldElement y) {
        return square().add(x.multiply(y));
    }

    /** this * b + x * y */
    public ECFieldElement multiplyPlusProduct(ECFieldElement b, ECFieldElement x, ECFieldElement y) {
        return multiply(b).add(x.multiply(y));
    }

    public boolean testBitZero() {
        // True when the integer form is odd.
        return toBigInteger().testBit(0);
    }

    /** Same as isZero. */
    public boolean i() {
        return isZero();
    }

    /** Same as isOne. */
    public boolean h() {
        return isOne();
    }

    /** Same as negate. */
    public ECFieldElement m() {
        return negate();
    }

    @Override
    public String toString() {
        // Lowercase hexadecimal with no prefix, from the integer form.
        return toBigInteger().toString(16);
    }

    /**
     * Element of a prime field, stored by subclasses as words.
     */
    public abstract static class AbstractFp extends ECFieldElement {

        public abstract ECFieldElement multiplyPlain(ECFieldElement b);

        public abstract ECFieldElement squareCopy();

        public abstract boolean isOdd();
    }
}
