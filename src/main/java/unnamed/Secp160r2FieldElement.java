/*
 * Arithmetic on field elements below Q, each stored as a 160-bit number in an int array, with
 * every operation delegated to BouncyCastle's SecP160R2Field and Nat160 routines. Each operation
 * writes only to newly created arrays and wraps the result in a new element, so the operands are
 * left unchanged. The BigInteger constructor checks that 0 <= x < Q, while the int[] constructor
 * keeps the given array as is.
 */
package unnamed;

import java.math.BigInteger;

import org.bouncycastle.math.ec.custom.sec.SecP160R2Field;
import org.bouncycastle.math.raw.Nat160;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.encoders.Hex;

public class Secp160r2FieldElement extends ECFieldElement
{
    /**
     * Q bounds the BigInteger constructor, gives the size returned by getFieldSize and is mixed
     * into hashCode.
     */
    public static final BigInteger Q = new BigInteger(1, Hex.decode("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFAC73"));
    public int[] x;

    public Secp160r2FieldElement()
    {
        // Nat160.create gives a zeroed array, so this element is zero.
        this.x = Nat160.create();
    }

    public Secp160r2FieldElement(BigInteger x)
    {
        // Rejects null, negative values and anything at or above Q, including Q itself.
        if (x == null || x.signum() < 0 || x.compareTo(Q) >= 0)
        {
            throw new IllegalArgumentException("x value invalid for SecP160R2FieldElement");
        }

        this.x = SecP160R2Field.fromBigInteger(x);
    }

    public Secp160r2FieldElement(int[] x)
    {
        // Keeps the array reference rather than a copy, so later writes to that array change this
        // element.
        this.x = x;
    }

    @Override
    public boolean isOne()
    {
        return Nat160.isOne(x);
    }

    @Override
    public boolean isZero()
    {
        return Nat160.isZero(x);
    }

    @Override
    public boolean testBitZero()
    {
        // True when the integer value is odd.
        return Nat160.getBit(x, 0) == 1;
    }

    @Override
    public BigInteger toBigInteger()
    {
        return Nat160.toBigInteger(x);
    }

    @Override
    public int getFieldSize()
    {
        return Q.bitLength();
    }

    @Override
    public ECFieldElement add(ECFieldElement b)
    {
        int[] z = Nat160.create();
        SecP160R2Field.add(this.x, ((Secp160r2FieldElement)b).x, z);
        return new Secp160r2FieldElement(z);
    }

    @Override
    public ECFieldElement addOne()
    {
        int[] z = Nat160.create();
        SecP160R2Field.addOne(x, z);
        return new Secp160r2FieldElement(z);
    }

    @Override
    public ECFieldElement subtract(ECFieldElement b)
    {
        int[] z = Nat160.create();
        SecP160R2Field.subtract(this.x, ((Secp160r2FieldElement)b).x, z);
        return new Secp160r2FieldElement(z);
    }

    @Override
    public ECFieldElement multiply(ECFieldElement b)
    {
        int[] z = Nat160.create();
        SecP160R2Field.multiply(this.x, ((Secp160r2FieldElement)b).x, z);
        return new Secp160r2FieldElement(z);
    }

    @Override
    public ECFieldElement divide(ECFieldElement b)
    {
        int[] z = Nat160.create();
        // Computes this divided by b as this times the inverse of b.
        SecP160R2Field.inv(((Secp160r2FieldElement)b).x, z);
        // z is both input and output of multiply here.
        SecP160R2Field.multiply(z, this.x, z);
        return new Secp160r2FieldElement(z);
    }

    @Override
    public ECFieldElement invert()
    {
        int[] z = Nat160.create();
        SecP160R2Field.inv(x, z);
        return new Secp160r2FieldElement(z);
    }

    @Override
    public ECFieldElement sqrt()
    {
        // Square root through a fixed chain of squarings and multiplications; null if none exists.
        int[] x = this.x;

        // Zero and one are returned as they are, with no chain.
        if (Nat160.isZero(x) || Nat160.isOne(x))
        {
            return this;
        }

        // The chain builds runs of set bits in the exponent: t1 = x^3, t2 = x^7, t3 = x^15 and t4
        // = x^127, and the next step gives t3 = x^(2^14 - 1).
        int[] t1 = Nat160.create();
        SecP160R2Field.square(x, t1);
        SecP160R2Field.multiply(t1, x, t1);

        int[] t2 = Nat160.create();
        SecP160R2Field.square(t1, t2);
        SecP160R2Field.multiply(t2, x, t2);

        int[] t3 = Nat160.create();
        SecP160R2Field.square(t2, t3);
        SecP160R2Field.multiply(t3, x, t3);

        int[] t4 = Nat160.create();
        SecP160R2Field.squareN(t3, 3, t4);
        SecP160R2Field.multiply(t4, t2, t4);

        SecP160R2Field.squareN(t4, 7, t3);
        SecP160R2Field.multiply(t3, t4, t3);

        SecP160R2Field.squareN(t3, 3, t4);
        SecP160R2Field.multiply(t4, t2, t4);

        int[] t5 = Nat160.create();
        SecP160R2Field.squareN(t4, 14, t5);
        SecP160R2Field.multiply(t5, t3, t5);

        SecP160R2Field.squareN(t5, 31, t3);
        SecP160R2Field.multiply(t3, t5, t3);

        SecP160R2Field.squareN(t3, 62, t5);
        SecP160R2Field.multiply(t5, t3, t5);

        SecP160R2Field.squareN(t5, 3, t3);
        SecP160R2Field.multiply(t3, t2, t3);

        SecP160R2Field.squareN(t3, 18, t3);
        SecP160R2Field.multiply(t3, t4, t3);

        SecP160R2Field.squareN(t3, 2, t3);
        SecP160R2Field.multiply(t3, x, t3);

        SecP160R2Field.squareN(t3, 3, t3);
        SecP160R2Field.multiply(t3, t1, t3);

        SecP160R2Field.squareN(t3, 6, t3);
        SecP160R2Field.multiply(t3, t2, t3);

        SecP160R2Field.squareN(t3, 2, t3);
        SecP160R2Field.multiply(t3, x, t3);

        SecP160R2Field.square(t3, t1);

        // The chain yields a candidate for any input, and only squaring it back and comparing the
        // result with x decides whether a root exists.
        return Nat160.eq(x, t1) ? new Secp160r2FieldElement(t3) : null;
    }

    @Override
    public boolean equals(Object other)
    {
        if (other == this)
        {
            return true;
        }

        if (!(other instanceof Secp160r2FieldElement))
        {
            return false;
        }

        Secp160r2FieldElement o = (Secp160r2FieldElement)other;
        // Compares the five 32-bit words, so elements built from the same value are equal however
        // they were created.
        return Nat160.eq(this.x, o.x);
    }

    @Override
    public int hashCode()
    {
        // Hashes the same five words that equals compares, so equal elements always give equal
        // hashes.
        return Q.hashCode() ^ Arrays.hashCode(this.x, 0, 5);
    }

    @Override
    public ECFieldElement square()
    {
        int[] z = Nat160.create();
        SecP160R2Field.square(x, z);
        return new Secp160r2FieldElement(z);
    }

    @Override
    public ECFieldElement negate()
    {
        int[] z = Nat160.create();
        SecP160R2Field.negate(x, z);
        return new Secp160r2FieldElement(z);
    }
}
