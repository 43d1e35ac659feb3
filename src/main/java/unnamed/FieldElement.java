/*
 * Wraps 256-bit field values for Bouncy Castle's elliptic-curve code. Each arithmetic method
 * allocates a fresh Nat256 array, lets SecP256K1Field compute into it and wraps the result, so
 * operands are never written to. The BigInteger constructor checks its range. The array
 * constructor keeps the given array as it is, so callers must pass reduced words that they will
 * not change afterwards. sqrt works through BigInteger and checks its own answer before returning
 * it.
 */
package unnamed;

import java.math.BigInteger;
import org.bouncycastle.math.ec.custom.sec.SecP256K1Field;
import org.bouncycastle.math.raw.Nat256;

/**
 * Element of the prime field of MODULUS = 2^256 - 2^32 - 977, held in the eight words of words.
 */
public class FieldElement extends ECFieldElement.AbstractFp {
    /**
     * Parsed as unsigned (signum 1) so that the high bit cannot make the value negative; both the
     * constructor check and sqrt's modPow use it.
     */
    public static final BigInteger MODULUS = new BigInteger(1,
            HexCodec.decode("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFC2F"));

    public final int[] words;

    public FieldElement(BigInteger value) {
        // Accepts only 0 through MODULUS - 1; null, negative or too-large values throw instead of
        // being reduced.
        if (value == null || value.signum() < 0 || value.compareTo(MODULUS) >= 0) {
            throw new IllegalArgumentException("value invalid for field element");
        }
        this.words = SecP256K1Field.fromBigInteger(value);
    }

    public FieldElement(int[] words) {
        this.words = words;
    }

    @Override
    public BigInteger toBigInteger() {
        return Nat256.toBigInteger(words);
    }

    @Override
    public int getFieldSize() {
        // MODULUS lies just below 2^256, so this is 256.
        return MODULUS.bitLength();
    }

    @Override
    public ECFieldElement add(ECFieldElement b) {
        int[] z = Nat256.create();
        // The cast throws ClassCastException when b is an element of another field class.
        SecP256K1Field.add(words, ((FieldElement) b).words, z);
        return new FieldElement(z);
    }

    @Override
    public ECFieldElement addOne() {
        int[] z = Nat256.create();
        SecP256K1Field.addOne(words, z);
        return new FieldElement(z);
    }

    @Override
    public ECFieldElement subtract(ECFieldElement b) {
        int[] z = Nat256.create();
        SecP256K1Field.subtract(words, ((FieldElement) b).words, z);
        return new FieldElement(z);
    }

    @Override
    public ECFieldElement multiply(ECFieldElement b) {
        int[] z = Nat256.create();
        SecP256K1Field.multiply(words, ((FieldElement) b).words, z);
        return new FieldElement(z);
    }

    @Override
    public ECFieldElement negate() {
        int[] z = Nat256.create();
        SecP256K1Field.negate(words, z);
        return new FieldElement(z);
    }

    @Override
    public ECFieldElement square() {
        int[] z = Nat256.create();
        SecP256K1Field.square(words, z);
        return new FieldElement(z);
    }

    @Override
    public ECFieldElement invert() {
        int[] z = Nat256.create();
        SecP256K1Field.inv(words, z);
        return new FieldElement(z);
    }

    /** MODULUS = 3 mod 4, so a root is x^((MODULUS + 1) / 4) when one exists. */
    @Override
    public ECFieldElement sqrt() {
        BigInteger root = toBigInteger().modPow(MODULUS.add(BigInteger.ONE).shiftRight(2), MODULUS);
        FieldElement r = new FieldElement(root);
        // When x has no square root, the power still yields some value; squaring it back and
        // comparing with this catches that case, and null is returned.
        return r.square().equals(this) ? r : null;
    }

    @Override
    public boolean isZero() {
        return Nat256.isZero(words);
    }

    @Override
    public boolean isOne() {
        return Nat256.isOne(words);
    }

    @Override
    public ECFieldElement multiplyPlain(ECFieldElement b) {
        // No separate unreduced product exists here, so this is the ordinary modular product.
        return multiply(b);
    }

    @Override
    public ECFieldElement squareCopy() {
        return square();
    }

    @Override
    public boolean isOdd() {
        // Parity is bit 0 of the lowest word, since Nat256 keeps its words least significant
        // first.
        return Nat256.getBit(words, 0) == 1;
    }

    @Override
    public boolean equals(Object other) {
        // Compares word by word; null or any object that is not a FieldElement is unequal.
        return other instanceof FieldElement && Nat256.eq(words, ((FieldElement) other).words);
    }

    @Override
    public int hashCode() {
        // Hashes only the eight words, mixed with a constant, so elements that are equal under
        // equals hash alike.
        return MODULUS.hashCode() ^ ArrayHasher.hash(words, 0, 8);
    }
}
