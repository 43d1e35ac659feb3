/*
 * Works on 256-bit values held as four longs, with index 0 the least significant limb. Supports
 * XOR, copy, equality, and left shifts by one and by eight bits. Bits shifted out of the top limb
 * are folded back into the low limb.
 */
package unnamed;

public class LongArrayGf {
    public static void xor(long[] x, long[] y, long[] z) {
        z[0] = x[0] ^ y[0];
        z[1] = x[1] ^ y[1];
        z[2] = x[2] ^ y[2];
        z[3] = x[3] ^ y[3];
    }

    public static void copy(long[] x, long[] z) {
        z[0] = x[0];
        z[1] = x[1];
        z[2] = x[2];
        z[3] = x[3];
    }

    public static boolean isEqual(long[] x, long[] y) {
        // ORs every limb's XOR together and tests once at the end, with no early exit on the first
        // differing limb.
        return ((((0 | (x[0] ^ y[0])) | (x[1] ^ y[1])) | (x[2] ^ y[2])) | (x[3] ^ y[3])) == 0;
    }

    public static void mulX(long[] x, long[] z) {
        long x0 = x[0];
        long x1 = x[1];
        long x2 = x[2];
        long x3 = x[3];
        // The arithmetic shift x3 >> 63 is all ones when the top bit is set, so the mask yields
        // 1061 or 0 to XOR in. A shift count of -1 acts as 63 because Java masks long shift counts
        // to six bits.
        z[0] = (x3 >> 63) & 1061 ^ (x0 << 1);
        z[1] = x1 << 1;
        z[1] = z[1] | (x0 >>> -1);
        z[2] = x2 << 1;
        z[2] = z[2] | (x1 >>> -1);
        z[3] = x3 << 1;
        z[3] = z[3] | (x2 >>> -1);
    }

    public static void mulX8(long[] x, long[] z) {
        long x0 = x[0];
        long x1 = x[1];
        long x2 = x[2];
        long x3 = x[3];
        // The shift by -8 means 56, taking the top eight bits of x3. They are folded into z[0]
        // XORed at shifts 0, 2, 5 and 10.
        long carry = x3 >>> -8;
        z[0] = (x0 << 8) ^ (((carry ^ (carry << 2)) ^ (carry << 5)) ^ (carry << 10));
        z[1] = x1 << 8;
        z[1] = z[1] | (x0 >>> -8);
        z[2] = x2 << 8;
        z[2] = z[2] | (x1 >>> -8);
        z[3] = x3 << 8;
        z[3] = z[3] | (x2 >>> -8);
    }
}
