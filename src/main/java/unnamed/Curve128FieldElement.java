/*
 * Arithmetic element of the prime field with modulus Q. The value is held as an int array from
 * FieldArith.create, and each operation delegates to Secp256r1Field, writing into a fresh array
 * that is wrapped in a new element. Operands are cast to Curve128FieldElement, so passing a
 * different element type throws ClassCastException. multiply and square forward to multiplyPlain
 * and squareCopy.
 */
package unnamed;

import java.math.BigInteger;

public class Curve128FieldElement extends ECFieldElement.AbstractFp
{
    /**
     * Q is the field modulus: the BigInteger constructor accepts only 0 <= v < Q, and getFieldSize
     * reports Q's bit length.
     */
    public static final BigInteger Q = new BigInteger(1,
            HexCodec.decode("FFFFFFFDFFFFFFFFFFFFFFFFFFFFFFFF"));
    public int[] x;

    public Curve128FieldElement()
    {
        this.x = FieldArith.create();
    }

    public Curve128FieldElement(BigInteger v)
    {
        // Null, negative values and values at or above Q are all rejected before conversion.
        if (v == null || v.signum() < 0 || v.compareTo(Q) >= 0)
        {
            throw new IllegalArgumentException("x value invalid for SecP128R1FieldElement");
        }

        this.x = Secp256r1Field.fromBigInteger(v);
    }

    /**
     * The array is stored as given, with no range check and no copy made here.
     */
    public Curve128FieldElement(int[] x)
    {
        this.x = x;
    }

    @Override
    public ECFieldElement add(ECFieldElement b)
    {
        int[] z = FieldArith.create();
        Secp256r1Field.add(this.x, ((Curve128FieldElement)b).x, z);
        return new Curve128FieldElement(z);
    }

    @Override
    public ECFieldElement addOne()
    {
        int[] z = FieldArith.create();
        Secp256r1Field.reduceOnce(this.x, z);
        return new Curve128FieldElement(z);
    }

    @Override
    public ECFieldElement subtract(ECFieldElement b)
    {
        int[] z = FieldArith.create();
        Secp256r1Field.subtract(this.x, ((Curve128FieldElement)b).x, z);
        return new Curve128FieldElement(z);
    }

    @Override
    public ECFieldElement multiply(ECFieldElement b)
    {
        return multiplyPlain(b);
    }

    @Override
    public ECFieldElement divide(ECFieldElement b)
    {
        // Computes mulModulus of b into product, then multiplies that by this.x, writing back into
        // the same array.
        int[] product = FieldArith.create();
        Secp256r1Field.mulModulus(((Curve128FieldElement)b).x, product);
        Secp256r1Field.multiply(product, this.x, product);
        return new Curve128FieldElement(product);
    }

    @Override
    public ECFieldElement negate()
    {
        int[] z = FieldArith.create();
        Secp256r1Field.negate(this.x, z);
        return new Curve128FieldElement(z);
    }

    @Override
    public ECFieldElement square()
    {
        return squareCopy();
    }

    @Override
    public ECFieldElement invert()
    {
        int[] z = FieldArith.create();
        Secp256r1Field.mulModulus(this.x, z);
        return new Curve128FieldElement(z);
    }

    // Square root by a fixed chain of squarings and multiplications; null when none exists.
    @Override
    public ECFieldElement sqrt()
    {
        int[] x1 = this.x;
        // Zero and one are returned as they are, without running the chain.
        if (FieldArith.isOne(x1) || FieldArith.isZero(x1))
        {
            return this;
        }

        int[] t1 = FieldArith.create();
        Secp256r1Field.square(x1, t1);
        Secp256r1Field.multiply(t1, x1, t1);
        int[] t2 = FieldArith.create();
        Secp256r1Field.squareN(t1, 2, t2);
        Secp256r1Field.multiply(t2, t1, t2);
        int[] t3 = FieldArith.create();
        Secp256r1Field.squareN(t2, 4, t3);
        Secp256r1Field.multiply(t3, t2, t3);
        Secp256r1Field.squareN(t3, 2, t2);
        Secp256r1Field.multiply(t2, t1, t2);
        Secp256r1Field.squareN(t2, 10, t1);
        Secp256r1Field.multiply(t1, t2, t1);
        Secp256r1Field.squareN(t1, 10, t3);
        Secp256r1Field.multiply(t3, t2, t3);
        Secp256r1Field.square(t3, t2);
        Secp256r1Field.multiply(t2, x1, t2);
        Secp256r1Field.squareN(t2, 95, t2);
        Secp256r1Field.square(t2, t3);

        // The candidate t2 is accepted only if its square, t3, equals the input; otherwise there
        // is no root and null is returned.
        return FieldArith.equal(x1, t3) ? new Curve128FieldElement(t2) : null;
    }

    @Override
    public boolean equals(Object other)
    {
        if (other == this)
        {
            return true;
        }

        if (!(other instanceof Curve128FieldElement))
        {
            return false;
        }

        Curve128FieldElement o = (Curve128FieldElement)other;
        return FieldArith.equal(this.x, o.x);
    }

    @Override
    public int hashCode()
    {
        // Mixes Q's hash with a hash of the first 4 ints of x, so equal arrays give equal hashes,
        // matching equals.
        return Q.hashCode() ^ ArrayHasher.hash(this.x, 0, 4);
    }

    @Override
    public int getFieldSize()
    {
        return Q.bitLength();
    }

	@Override
	public ECFieldElement multiplyPlain(ECFieldElement b) {
		int[] z = FieldArith.create();
        Secp256r1Field.multiply(this.x, ((Curve128FieldElement)b).x, z);
        return new Curve128FieldElement(z);
	}

	@Override
	public ECFieldElement squareCopy() {
		int[] x2 = FieldArith.create();
        Secp256r1Field.square(x, x2);
		return new Curve128FieldElement(x2);
	}

	@Override
	public boolean isZero() {
		return FieldArith.isZero(this.x);
	}

	@Override
	public boolean isOne() {
		return FieldArith.isOne(this.x);
	}

	@Override
	public boolean isOdd() {
		// An element counts as odd when bit 0 of its array representation is 1.
		return FieldArith.getBit(this.x, 0) == 1;
	}

	@Override
	public BigInteger toBigInteger() {
		return FieldArith.toBigInteger(this.x);
	}
}
