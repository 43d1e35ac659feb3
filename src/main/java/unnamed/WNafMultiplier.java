/*
 * Multiplies a curve point by a positive scalar k with a compact windowed NAF. The window width
 * follows k's bit length, the odd multiples of the point and their negatives are precomputed, and
 * the digits are consumed from most significant to least. Each packed entry holds a signed digit
 * in its upper 16 bits and a count of doublings in its lower 16 bits.
 */
package unnamed;

import java.math.BigInteger;

import org.bouncycastle.math.ec.AbstractECMultiplier;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.math.ec.WNafPreCompInfo;
import org.bouncycastle.math.ec.WNafUtil;
import org.bouncycastle.util.Integers;

public class WNafMultiplier extends AbstractECMultiplier
{
    @Override
    public ECPoint multiplyPositive(ECPoint point, BigInteger k)
    {
        int minWidth = WNafUtil.getWindowSize(k.bitLength());

        WNafPreCompInfo wnafPreCompInfo = WNafUtil.precompute(point, minWidth, true);
        ECPoint[] preComp = wnafPreCompInfo.getPreComp();
        ECPoint[] preCompNeg = wnafPreCompInfo.getPreCompNeg();
        int width = wnafPreCompInfo.getWidth();

        int[] wnaf = WNafUtil.generateCompactWindowNaf(width, k);

        ECPoint R = point.getCurve().getInfinity();

        int i = wnaf.length;

        // The first window may combine two precomputed points instead of doubling.
        if (i > 1)
        {
            int wi = wnaf[--i];
            // The arithmetic shift keeps the sign; for example, (-3 << 16) | 2 unpacks to digit -3
            // and zeroes 2.
            int digit = wi >> 16, zeroes = wi & 0xFFFF;

            int n = Math.abs(digit);
            ECPoint[] table = digit < 0 ? preCompNeg : preComp;

            // Only for digits below a quarter of the table's range.
            if ((n << 2) < (1 << width))
            {
                // Example with width 4 and n = 3: highest is 2, scale is 2, lowBits is 1, i1 is 7
                // and i2 is 5. table[3] + table[2] gives 7P + 5P = 12P = 3P·4, so two doublings
                // are already absorbed and zeroes drops by 2.
                int highest = 32 - Integers.numberOfLeadingZeros(n);

                int scale = width - highest;
                int lowBits = n ^ (1 << (highest - 1));

                int i1 = ((1 << (width - 1)) - 1);
                int i2 = (lowBits << scale) + 1;
                R = table[i1 >>> 1].add(table[i2 >>> 1]);

                zeroes -= scale;
            }
            else
            {
                R = table[n >>> 1];
            }

            R = R.timesPow2(zeroes);
        }

        while (i > 0)
        {
            int wi = wnaf[--i];
            int digit = wi >> 16, zeroes = wi & 0xFFFF;

            ECPoint[] table = digit < 0 ? preCompNeg : preComp;
            // The tables hold only odd multiples, so the index is |digit| / 2; for example, digit
            // 5 uses index 2.
            ECPoint r = table[Math.abs(digit) >>> 1];

            // Doubles once and adds r, then applies the remaining doublings for this digit's run
            // of zeroes.
            R = R.twicePlus(r).timesPow2(zeroes);
        }

        return R;
    }
}
