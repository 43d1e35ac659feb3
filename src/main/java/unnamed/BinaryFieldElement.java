/*
 * Arithmetic in a 160-bit prime field. Each operation hands the five words to Bouncy Castle's
 * SecP160R2Field routines and wraps a freshly allocated result, so operands never change. Values
 * move between word form and BigInteger only in toBigInteger and sqrt.
 */
package unnamed;

import java.math.BigInteger;
import org.bouncycastle.math.ec.custom.sec.SecP160R2Field;
import org.bouncycastle.math.raw.Nat160;

/**
 * Element of the 160-bit prime field of p = 2^160 - 2^32 - 0x538D, held in the five words g.
 */
public class BinaryFieldElement extends ECFieldElement.AbstractFp {
    /**
     * Q is the field modulus; getFieldSize, sqrt and hashCode read it.
     */
    public static final BigInteger Q = new BigInteger(1,
            HexCodec.decode("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFAC73"));

    public final int[] g;

    public BinaryFieldElement(int[] g) {
        // The array is stored, not copied, so changing it later changes this element.
        this.g = g;
    }

    @Override
    public BigInteger toBigInteger() {
        return Nat160.toBigInteger(g);
    }

    @Override
    public int getFieldSize() {
        return Q.bitLength();
    }

    @Override
    public ECFieldElement add(ECFieldElement b) {
        int[] z = Nat160.create();
        // b must also be a BinaryFieldElement; any other ECFieldElement throws ClassCastException
        // here, as it does in subtract and multiply.
        SecP160R2Field.add(g, ((BinaryFieldElement) b).g, z);
        return new BinaryFieldElement(z);
    }

    @Override
    public ECFieldElement addOne() {
        int[] z = Nat160.create();
        SecP160R2Field.addOne(g, z);
        return new BinaryFieldElement(z);
    }

    @Override
    public ECFieldElement subtract(ECFieldElement b) {
        int[] z = Nat160.create();
        SecP160R2Field.subtract(g, ((BinaryFieldElement) b).g, z);
        return new BinaryFieldElement(z);
    }

    @Override
    public ECFieldElement multiply(ECFieldElement b) {
        int[] z = Nat160.create();
        SecP160R2Field.multiply(g, ((BinaryFieldElement) b).g, z);
        return new BinaryFieldElement(z);
    }

    @Override
    public ECFieldElement negate() {
        int[] z = Nat160.create();
        SecP160R2Field.negate(g, z);
        return new BinaryFieldElement(z);
    }

    @Override
    public ECFieldElement square() {
        int[] z = Nat160.create();
        SecP160R2Field.square(g, z);
        return new BinaryFieldElement(z);
    }

    @Override
    public ECFieldElement invert() {
        int[] z = Nat160.create();
        SecP160R2Field.inv(g, z);
        return new BinaryFieldElement(z);
    }

    /** p = 3 mod 4, so a root is x^((p + 1) / 4) when one exists. */
    @Override
    public ECFieldElement sqrt() {
        // shiftRight(2) divides Q + 1 by four. The candidate is then squared back, and a value
        // with no root returns null.
        BigInteger root = toBigInteger().modPow(Q.add(BigInteger.ONE).shiftRight(2), Q);
        BinaryFieldElement r = new BinaryFieldElement(Nat160.fromBigInteger(root));
        return r.square().equals(this) ? r : null;
    }

    @Override
    public boolean isZero() {
        return Nat160.isZero(g);
    }

    @Override
    public boolean isOne() {
        return Nat160.isOne(g);
    }

    @Override
    public ECFieldElement multiplyPlain(ECFieldElement b) {
        // multiplyPlain and squareCopy reuse multiply and square, which already return new
        // elements.
        return multiply(b);
    }

    @Override
    public ECFieldElement squareCopy() {
        return square();
    }

    @Override
    public boolean isOdd() {
        return Nat160.getBit(g, 0) == 1;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BinaryFieldElement && Nat160.eq(g, ((BinaryFieldElement) other).g);
    }

    @Override
    public int hashCode() {
        // Equal elements have equal words, so XORing Q's hash with the hash of all five words
        // keeps hashCode consistent with equals.
        return Q.hashCode() ^ ArrayHasher.hash(g, 0, 5);
    }
}
