package unnamed;

public class BitInterleaver
{
    /**
     * Spreads the 32 bits of an int over the even bit positions of a long.
     *
     * @param initial The original data
     * @return The spread data
     */
    public static long spreadBits(final int initial) {
        int b = initial;
        b = mz3.a(b, 65280, 8);
        b = mz3.a(b, 15728880, 4);
        b = mz3.a(b, 202116108, 2);
        b = mz3.a(b, 572662306, 1);
        // The odd positions, shifted down, become the high word, and the even positions become the
        // low word. The long masks clear any sign extension that comes from widening the int.
        return ((b >>> 1) & 0x55555555L) << 32 | (b & 0x55555555L);
    }

    /**
     * Spreads the low 32 bits of a long over the even bit positions of bits[offset] and the high 32 bits over the
     * even bit positions of bits[offset + 1].
     *
     * @param initial The original data
     * @param bits    The array in which to place the 2 longs
     * @param offset  The index of the first long to write
     */
    public static void splitBitsInto(final long initial, final long[] bits, final int offset) {
        // These are the same masks and shifts that compressLong uses, applied in reverse order.
        long c = initial;
        c = mz3.b(c, 4294901760L, 16);
        c = mz3.b(c, 280375465148160L, 8);
        c = mz3.b(c, 67555025218437360L, 4);
        c = mz3.b(c, 868082074056920076L, 2);
        c = mz3.b(c, 2459565876494606882L, 1);
        bits[offset] = (c & 0x5555555555555555L);
        bits[offset + 1] = ((c >>> 1) & 0x5555555555555555L);
    }

    /**
     * Applies {@link #splitBitsInto(long, long[], int)} to a run of longs, writing two longs per input.
     *
     * @param initial         The original data
     * @param off             The index of the first long to read
     * @param len             The number of longs to take from the array
     * @param bits            The array where the bits need to be stored
     * @param length          The index of the first long to write
     */
    public static void deinterleaveArray(long[] initial, int off, int len, final long[] bits, int length) {
        // Writes 2 * len longs starting at bits[length], so bits needs at least length + 2 * len
        // entries.
        for (int i = 0; i < len; ++i) {
            splitBitsInto(initial[off + i], bits, length);
            length += 2;
        }
    }

    /**
     * Spreads the high 32 bits of a long over the odd bit positions of bits[offset] and the low 32 bits over the
     * odd bit positions of bits[offset + 1].
     *
     * @param initial   The initial integer that needs to be spread out
     * @param bits      The resulting array that should store the data
     * @param offset    The index of the first long to write
     */
    public static void splitBitsShiftedInto(final long initial, final long[] bits, final int offset) {
        long c = initial;
        c = mz3.b(c, 4294901760L, 16);
        c = mz3.b(c, 280375465148160L, 8);
        c = mz3.b(c, 67555025218437360L, 4);
        c = mz3.b(c, 868082074056920076L, 2);
        c = mz3.b(c, 2459565876494606882L, 1);
        // The odd bits stay in place, while the even bits are shifted up one position into the odd
        // slots.
        bits[offset] = (c & 0xAAAAAAAAAAAAAAAAL);
        bits[offset + 1] = (c << 1 & 0xAAAAAAAAAAAAAAAAL);
    }

    /**
     * Spreads the low 8 bits of an int over the even bit positions of a 16 bit value.
     *
     * @param initial The original data
     * @return The spread data
     */
    public static int spreadByte(final int initial) {
        int b = initial;
        // Bits above the low byte are ignored. For example, 0x0B (bits 0, 1, 3) becomes 0x45 (bits
        // 0, 2, 6), and 0xFF becomes 0x5555.
        b &= 0xFF;
        b = ((b | b << 4) & 0xF0F);
        b = ((b | b << 2) & 0x3333);
        b = ((b | b << 1) & 0x5555);
        return b;
    }

    /**
     * Gathers the even bits of an int into its low half and the odd bits into its high half.
     *
     * @param initial The original data
     * @return The gathered data
     */
    public static int compressBits(final int initial) {
        int b = initial;
        b = mz3.a(b, 572662306, 1);
        b = mz3.a(b, 202116108, 2);
        b = mz3.a(b, 15728880, 4);
        b = mz3.a(b, 65280, 8);
        return b;
    }

    /**
     * Gathers the even bits of a long into its low half and the odd bits into its high half.
     *
     * @param initial The original data
     * @return The gathered data
     */
    public static long compressLong(final long initial) {
        long b = initial;
        b = mz3.b(b, 2459565876494606882L, 1);
        b = mz3.b(b, 868082074056920076L, 2);
        b = mz3.b(b, 67555025218437360L, 4);
        b = mz3.b(b, 280375465148160L, 8);
        b = mz3.b(b, 4294901760L, 16);
        return b;
    }
}
