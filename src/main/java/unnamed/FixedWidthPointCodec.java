/*
 * The width comes from the order's unsigned byte length, and encodeCoordinate and decodeCoordinate
 * both pass each value through checkCoordinateRange, which accepts only 0 up to order minus one.
 */
package unnamed;

import java.math.BigInteger;

/**
 * Encodes a pair of values as two fixed-width unsigned big-endian halves,
 * each as wide as the order.
 */
public class FixedWidthPointCodec implements PointEncoding
{
    /**
     * Shared instance; the class holds no state.
     */
    public static final FixedWidthPointCodec instance = new FixedWidthPointCodec();

    @Override
    public BigInteger[] decodePoint(BigInteger order, byte[] encoding)
    {
        int width = BigIntegerUtil.getUnsignedByteLength(order);
        // Any length other than exactly two widths is rejected before either half is read.
        if (encoding.length != width * 2)
        {
            throw new IllegalArgumentException("Encoding has incorrect length");
        }
        return new BigInteger[]{decodeCoordinate(order, encoding, 0, width), decodeCoordinate(order, encoding, width, width)};
    }

    @Override
    public byte[] encodePoint(BigInteger order, BigInteger first, BigInteger second)
    {
        int width = BigIntegerUtil.getUnsignedByteLength(order);
        byte[] result = new byte[width * 2];
        this.encodeCoordinate(order, first, result, 0, width);
        this.encodeCoordinate(order, second, result, width, width);
        return result;
    }

    public BigInteger checkCoordinateRange(BigInteger order, BigInteger coord)
    {
        if (coord.signum() < 0 || coord.compareTo(order) >= 0)
        {
            throw new IllegalArgumentException("Value out of range");
        }
        return coord;
    }

    public BigInteger decodeCoordinate(BigInteger order, byte[] encoding, int offset, int length)
    {
        byte[] slice = ArrayHasher.copyOfRange(encoding, offset, length + offset);
        // Signum 1 reads the slice as an unsigned magnitude, so a high first bit does not make it
        // negative.
        BigInteger value = new BigInteger(1, slice);
        return this.checkCoordinateRange(order, value);
    }

    public final void encodeCoordinate(BigInteger order, BigInteger value, byte[] output, int offset, int length)
    {
        this.checkCoordinateRange(order, value);
        byte[] bytes = value.toByteArray();
        // toByteArray may add a leading sign byte; for width 2 and value 0x8001 it gives three
        // bytes, so skip is 1, copyLength 2 and padding 0, while value 5 gives one byte, copied
        // after one zero byte of padding.
        int skip = Math.max(0, bytes.length - length);
        int copyLength = bytes.length - skip;
        int padding = length - copyLength;
        ArrayHasher.fill(output, offset, offset + padding, (byte) 0);
        System.arraycopy(bytes, skip, output, offset + padding, copyLength);
    }
}
