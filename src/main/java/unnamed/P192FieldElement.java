/*
 * Keeps each field value as six 32-bit words and does all arithmetic with Bouncy Castle's
 * SecP192K1Field modulo Q. Every operation allocates a fresh array with Nat192.create, computes
 * into it and wraps it in a new element, so this class never changes x after construction. Binary
 * operations cast their argument to P192FieldElement, so mixing in another element type throws
 * ClassCastException. Only sqrt leaves the word routines and goes through BigInteger.
 */
package unnamed;

import java.math.BigInteger;
import org.bouncycastle.math.ec.custom.sec.SecP192K1Field;
import org.bouncycastle.math.raw.Nat192;

/**
 * Element of the prime field of Q = 2^192 - 2^32 - 4553, held in the six words of x.
 */
public class P192FieldElement extends ECFieldElement.AbstractFp {
    /**
     * getFieldSize reports this modulus's bit length, which is 192 for a value just below 2^192.
     */
    public static final BigInteger Q = new BigInteger(1,
            HexCodec.decode("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFEE37"));

    /**
     * Public and final, but the array contents can still be changed by whoever holds it.
     */
    public final int[] x;

    public P192FieldElement(BigInteger value) {
        // Rejects null, negatives and values at or above Q, so fromBigInteger always gets a
        // reduced value; Q itself throws rather than becoming zero.
        if (value == null || value.signum() < 0 || value.compareTo(Q) >= 0) {
            throw new IllegalArgumentException("value invalid for field element");
        }
        this.x = SecP192K1Field.fromBigInteger(value);
    }

    /**
     * Keeps the caller's array without a copy or a range check, so the caller must pass six
     * reduced words and stop changing them.
     */
    public P192FieldElement(int[] x) {
        this.x = x;
    }

    @Override
    public BigInteger toBigInteger() {
        return Nat192.toBigInteger(x);
    }

    @Override
    public int getFieldSize() {
        return Q.bitLength();
    }

    @Override
    public ECFieldElement add(ECFieldElement b) {
        int[] z = Nat192.create();
        SecP192K1Field.add(x, ((P192FieldElement) b).x, z);
        return new P192FieldElement(z);
    }

    @Override
    public ECFieldElement addOne() {
        int[] z = Nat192.create();
        // Arithmetic wraps modulo Q, so Q − 1 plus one gives zero.
        SecP192K1Field.addOne(x, z);
        return new P192FieldElement(z);
    }

    @Override
    public ECFieldElement subtract(ECFieldElement b) {
        int[] z = Nat192.create();
        SecP192K1Field.subtract(x, ((P192FieldElement) b).x, z);
        return new P192FieldElement(z);
    }

    @Override
    public ECFieldElement multiply(ECFieldElement b) {
        int[] z = Nat192.create();
        SecP192K1Field.multiply(x, ((P192FieldElement) b).x, z);
        return new P192FieldElement(z);
    }

    @Override
    public ECFieldElement negate() {
        int[] z = Nat192.create();
        // Zero stays zero; any other value v becomes Q − v.
        SecP192K1Field.negate(x, z);
        return new P192FieldElement(z);
    }

    @Override
    public ECFieldElement square() {
        int[] z = Nat192.create();
        SecP192K1Field.square(x, z);
        return new P192FieldElement(z);
    }

    @Override
    public ECFieldElement invert() {
        int[] z = Nat192.create();
        SecP192K1Field.inv(x, z);
        return new P192FieldElement(z);
    }

    /** Q = 3 mod 4, so a root is x^((Q + 1) / 4) when one exists. */
    @Override
    public ECFieldElement sqrt() {
        // (Q + 1) / 4 is computed by adding one and shifting right by two. With the small prime 7
        // the exponent is 2, and 2^2 = 4 is a root of 2 because 4^2 = 16 = 2 mod 7.
        BigInteger root = toBigInteger().modPow(Q.add(BigInteger.ONE).shiftRight(2), Q);
        // modPow returns a value in [0, Q), so this constructor never throws.
        P192FieldElement r = new P192FieldElement(root);
        // Squaring back checks the candidate, so a non-residue gives null. For 3 mod 7 the
        // candidate 3^2 = 2 squares to 4, not 3. Zero returns zero.
        return r.square().equals(this) ? r : null;
    }

    @Override
    public boolean isZero() {
        return Nat192.isZero(x);
    }

    @Override
    public boolean isOne() {
        return Nat192.isOne(x);
    }

    @Override
    public ECFieldElement multiplyPlain(ECFieldElement b) {
        // There is no separate plain form, so this and squareCopy use the ordinary reduced
        // operations.
        return multiply(b);
    }

    @Override
    public ECFieldElement squareCopy() {
        return square();
    }

    @Override
    public boolean isOdd() {
        // Parity of the stored value, read from its lowest bit.
        return Nat192.getBit(x, 0) == 1;
    }

    @Override
    public boolean equals(Object other) {
        // Compares the six words one by one; elements built from BigInteger are reduced, so equal
        // values give equal words.
        return other instanceof P192FieldElement && Nat192.eq(x, ((P192FieldElement) other).x);
    }

    @Override
    public int hashCode() {
        // Mixes Q's hash with a hash of all six words, so elements that are equal by equals hash
        // alike.
        return Q.hashCode() ^ ArrayHasher.hash(x, 0, 6);
    }
}
