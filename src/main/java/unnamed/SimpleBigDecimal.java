package unnamed;

import java.math.BigInteger;

/**
 * Immutable binary fixed-point number with value bigInt / 2^scale. For example, bigInt 5 with
 * scale 2 is 1.25. Arithmetic between two values requires equal scales.
 */
public class SimpleBigDecimal
{
    public final BigInteger bigInt;
    public final int         scale;

    /**
     * Creates the value bigInt / 2^scale.
     */
    public SimpleBigDecimal(
        BigInteger bigInt,
        int scale)
    {
        // A negative scale is rejected, because the value is defined as a division by 2^scale.
        if (scale < 0)
        {
            throw new IllegalArgumentException("scale may not be negative");
        }

        this.bigInt = bigInt;
        this.scale = scale;
    }

    /**
     * Returns a <code>SimpleBigDecimal</code> whose value is <code> (this +
     * b)</code>, and whose scale is <code>this.scale()</code>.
     * @param b The <code>SimpleBigDecimal</code> to be added to
     * <code>this</code>.
     * @return <code>this + b</code>
     */
    public SimpleBigDecimal add(
        SimpleBigDecimal b)
    {
        checkScale(b);
        // The result keeps this scale; checkScale has already thrown if the scales differ.
        return new SimpleBigDecimal(bigInt.add(b.bigInt), scale);
    }

    public SimpleBigDecimal setScale(
        int newScale)
    {
        if (newScale < 0)
        {
            throw new IllegalArgumentException("scale may not be negative");
        }

        if (newScale == scale)
        {
            return this;
        }

        // Lowering the scale gives a negative shift, which BigInteger.shiftLeft performs as a
        // right shift. This drops low bits toward negative infinity: 5 at scale 2 (1.25) becomes 1
        // at scale 0.
        return new SimpleBigDecimal(bigInt.shiftLeft(newScale - scale),
            newScale);
    }

    /**
     * Check if the scales of the two operands are equal.
     * @param b The second <code>SimpleBigDecimal</code>.
     */
    public final void checkScale(
        SimpleBigDecimal b)
    {
        if (scale != b.scale)
        {
            throw new IllegalArgumentException(
                "Only SimpleBigDecimal of same scale allowed in arithmetic operations");
        }
    }

    /**
     * Compares <code>this</code> to the integer <code>val</code>.
     * @param val integer to compare <code>this</code> to.
     * @return a negative number, zero or a positive number as <code>this</code>
     * is less than, equal to or greater than <code>val</code>.
     */

    public int compareToScaled(
        BigInteger val)
    {
        // val is scaled up to this scale, so the integer and the fraction are compared exactly.
        return bigInt.compareTo(val.shiftLeft(scale));
    }

    public BigInteger floor()
    {

        // An arithmetic shift floors toward negative infinity: -3 at scale 1 (-1.5) gives -2.
        return bigInt.shiftRight(scale);
    }

    @Override
	public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof SimpleBigDecimal))
        {
            return false;
        }
        else
        {
            SimpleBigDecimal bd = (SimpleBigDecimal) obj;

            // Equal values at different scales are unequal, for example 1 at scale 1 and 2 at
            // scale 2.
            return !bigInt.equals(bd.bigInt) ? false : scale == bd.scale;
        }
    }

    public int getScale()
    {
        return scale;
    }

    public SimpleBigDecimal negate()
    {
        return new SimpleBigDecimal(bigInt.negate(), scale);
    }

    /**
     * Return the nearest BigInteger to <code>this</code>, rounding halves up.
     */
    public BigInteger round()
    {
        // The constant is brought to this scale first, so add's scale check passes.
        SimpleBigDecimal oneHalf = new SimpleBigDecimal(ECConstants.b, 1).setScale(scale);

        return add(oneHalf).floor();
    }

    @Override
	public int hashCode()
    {
        return bigInt.hashCode() ^ scale;
    }

    public SimpleBigDecimal subtractInteger(
            BigInteger b)
{
        // b is shifted up to this scale before subtracting.
        return new SimpleBigDecimal(bigInt
                        .subtract(b.shiftLeft(scale)), scale);
}

    public SimpleBigDecimal subtract(
            SimpleBigDecimal b)
{
    return add(b.negate());
}

    @Override
	public String toString()
    {
        // With scale 0 there is no fractional part and no point is printed.
        if (scale == 0)
        {
            return bigInt.toString();
        }
        BigInteger floorBigInt = floor();
        BigInteger fract = bigInt.subtract(floorBigInt.shiftLeft(scale));
        if ((bigInt.signum() == -1) && (!(fract.equals(ECConstants.a))))
        {
            fract = (ECConstants.b.shiftLeft(scale)).subtract(fract);
        }
        if ((floorBigInt.signum() == -1) && (!(fract.equals(ECConstants.a))))
        {
            floorBigInt = floorBigInt.add(ECConstants.b);
        }
        String leftOfPoint = floorBigInt.toString();

        // The fraction is always exactly scale binary digits, left-padded with zeros. For example,
        // scale 3 with fract 1 prints "001".
        char[] fractCharArr = new char[scale];

        String fractStr = fract.toString(2); // binary string
        char[] fractChars = fractStr.toCharArray();

        int diff = scale - fractChars.length;
        int k = 0;
        while (k < diff)
        {
            fractCharArr[k++] = '0';
        }

        System.arraycopy(fractChars, 0, fractCharArr, diff, fractChars.length);

        String rightOfPoint = new String(fractCharArr);
        StringBuffer sb = new StringBuffer(leftOfPoint);
        sb.append(".");
        sb.append(rightOfPoint);

        return sb.toString();
    }
}
