/*
 * Multiplies a 128-bit value, held as two longs, using a 256-entry lookup table derived from
 * another value. precompute must run first: it stores x in table[1], derives every other entry
 * from earlier ones, and skips the rebuild when x equals the stored table[1]. multiply then folds
 * in one table entry per byte of its argument and overwrites the argument with the product.
 */
package unnamed;

import java.lang.reflect.Array;

public class PrecomputedMultiplier implements FieldMultiplier {
    public long[][] table;

    @Override
    public void precompute(long[] x) {
        long[][] current = this.table;
        if (current == null) {
            this.table = (long[][])Array.newInstance(Long.TYPE, 256, 2);
        }
        else if (GcmFieldUtil.equal(x, current[1])) {
            return;
        }
        GcmFieldUtil.copy(x, this.table[1]);
        // Entry i comes from entry i/2 through divideByX, and entry i+1 is that result xor
        // table[1]; for example, table[6] is built from table[3], and table[7] = table[6] xor
        // table[1].
        for (int i = 2; i < 256; i += 2) {
            GcmFieldUtil.divideByX(this.table[i >> 1], this.table[i]);
            GcmFieldUtil.xor(this.table[i], this.table[1], this.table[i + 1]);
        }
    }

    @Override
    public void multiply(long[] x) {
        long[] z = new long[2];
        GcmFieldUtil.copy(table[(int) (x[1] >>> 56) & 0xff], z);
        // walk the remaining bytes from the highest to the lowest
        for (int i = 14; i >= 0; i--) {
            GcmFieldUtil.multiplyByX8(z, z);
            // Byte i sits in word i/8 at bit shift 8*(i mod 8); for example, i = 9 reads bits
            // 8..15 of x[1], and i = 7 reads the top byte of x[0].
            GcmFieldUtil.xor(table[(int) (x[i >>> 3] >>> ((i & 7) << 3)) & 0xff], z, z);
        }
        GcmFieldUtil.copy(z, x);
    }
}
