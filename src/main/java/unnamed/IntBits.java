package unnamed;

public class IntBits {

    /**
     * Counts the zero bits of the value, starting from the most-significant bit.
     *
     * @param value the value whose number of leading zeros is to be computed.
     * @return the number of leading zero bits, or 32 if all 32 bits are zero.
     */
    public static int leadingZeros(int value) {
        // For example, 1 gives 31, and any negative value gives 0.
        return Integer.numberOfLeadingZeros(value);
    }

    /**
     * Counts the zero bits of the value, starting from the least-significant bit.
     *
     * @param value the value whose number of trailing zeros is to be computed.
     * @return the number of trailing zero bits, or 32 if all 32 bits are zero.
     */
    public static int trailingZeros(int value) {
        // For example, 8 gives 3, and any odd value gives 0.
        return Integer.numberOfTrailingZeros(value);
    }

    /**
     * Rotates the bits of a 32-bit integer to the left by the specified number of bits.
     *
     * @param value the value whose bits are to be rotated left
     * @param distance the number of bit positions to rotate left
     * @return the value rotated left by the specified number of bits.
     */
    public static int rotateLeft(int value, int distance) {

        int result;

        // Only the low 5 bits of distance count, so 33 acts like 1 and a negative distance rotates
        // right. For example, rotating 0x80000001 left by 1 gives 0x00000003.
        result = Integer.rotateLeft(value, distance);

        return (result);

    }

    /**
     * Boxes the specified primitive
     *
     * @param value the primitive to be boxed
     * @return the boxed value
     */
    public static Integer boxInt(int value) {
        Integer result;

        // Autoboxing uses Integer.valueOf, which caches -128 to 127. Outside that range, ==
        // between results may be false.
        result = value;

        return (result);

    }

}
