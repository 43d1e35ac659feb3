package unnamed;

import java.math.BigInteger;

public class WNafMultiplier extends ot3
{
    @Override
    public vt3 c(vt3 point, BigInteger k)
    {
        int minWidth = ku3.i(k.bitLength());

        ju3 wnafPreCompInfo = ku3.l(point, minWidth, true);
        vt3[] preComp = wnafPreCompInfo.c();
        vt3[] preCompNeg = wnafPreCompInfo.d();
        int width = wnafPreCompInfo.g();

        int[] wnaf = ku3.e(width, k);

        vt3 R = point.i().u();

        int i = wnaf.length;

        // The first window may combine two precomputed points instead of doubling.
        if (i > 1)
        {
            int wi = wnaf[--i];
            int digit = wi >> 16, zeroes = wi & 0xFFFF;

            int n = Math.abs(digit);
            vt3[] table = digit < 0 ? preCompNeg : preComp;

            // Only for digits below a quarter of the table's range.
            if ((n << 2) < (1 << width))
            {
                int highest = 32 - j54.a(n);

                int scale = width - highest;
                int lowBits = n ^ (1 << (highest - 1));

                // Example: width 4 gives i1 = 7, table index 3.
                int i1 = ((1 << (width - 1)) - 1);
                int i2 = (lowBits << scale) + 1;
                R = table[i1 >>> 1].a(table[i2 >>> 1]);

                // The combined point already covers scale of the counted steps.
                zeroes -= scale;
            }
            else
            {
                R = table[n >>> 1];
            }

            R = R.I(zeroes);
        }

        while (i > 0)
        {
            int wi = wnaf[--i];
            int digit = wi >> 16, zeroes = wi & 0xFFFF;

            vt3[] table = digit < 0 ? preCompNeg : preComp;
            // |digit| >>> 1 maps 1, 3, 5 to indexes 0, 1, 2.
            vt3 r = table[Math.abs(digit) >>> 1];

            R = R.K(r).I(zeroes);
        }

        return R;
    }
}
