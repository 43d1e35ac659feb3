/*
 * Multiplies and squares multiword integers by Karatsuba's method. Each operand has a low half at
 * word 0 and a high half at word 6. The low product fills z from word 0 and the high product from
 * word 12. A middle term built from the half differences is then added in at word 6.
 */
package unnamed;

public abstract class Sect163Arithmetic
{
    public static void multiply(int[] x, int[] y, int[] z)
    {
        NatArith.mul(x, y, z);
        NatArith.mulAt(x, 6, y, 6, z, 12);

        // The two half products are folded into each other's middle positions before the
        // correction term is applied. c collects the carries to be added later.
        int c = NatArith.addToEachOther(z, 6, z, 12);
        c += NatArith.addTo(z, 18, z, 12, NatArith.addTo(z, 0, z, 6, 0) + c);

        int[] i = NatArith.create();
        int[] j = NatArith.create();

        // middle term from the differences of the high and low halves
        boolean neq = NatArith.diff(x, 6, x, 0, i, 0) != NatArith.diff(y, 6, y, 0, j, 0);

        int[] k = NatArith.createExt();
        NatArith.mul(i, j, k);

        // When the two differences have opposite signs, their true product is negative. Its
        // magnitude k is then added, and otherwise it is subtracted.
        c += neq
        	?	NatOps.addTo(12, k, 0, z, 6)
        	:	NatOps.subFrom(12, k, 0, z, 6);
        // The carry collected so far enters at word 18 and propagates toward the top of the
        // 24-word result.
        NatOps.addWordAt(24, c, z, 18);

    }

    public static void square(int[] x, int[] z)
    {
        NatArith.square(x, z);
        NatArith.squareAt(x, 6, z, 12);

        int c = NatArith.addToEachOther(z, 6, z, 12);
        c += NatArith.addTo(z, 18, z, 12, NatArith.addTo(z, 0, z, 6, 0) + c);
        {
        	int[] i = NatArith.create();
            NatArith.diff(x, 6, x, 0, i, 0);

            int[] t = NatArith.createExt();
            NatArith.square(i, t);
            // A squared difference is never negative, so squaring always subtracts it, with no
            // sign test.
            c += NatOps.subFrom(12, t, 0, z, 6);
        }

        NatOps.addWordAt(24, c, z, 18);
    }

}
