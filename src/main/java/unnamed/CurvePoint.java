/*
 * Adds, doubles and negates points kept in Jacobian form, where x, y and zs[0] hold X, Y and Z,
 * returning new CurvePoints on the same curve through create. add deals with infinity and the same
 * object first, then applies the general formula. It falls back to doubling or infinity when both
 * points share x. twice returns infinity for infinity or Y = 0, and twicePlus and negate are built
 * on these.
 */
package unnamed;

/**
 * Point in Jacobian coordinates (x = X / Z^2, y = Y / Z^3) on a prime curve y^2 = x^3 + b, i.e.
 * with a = 0, as used by ShortWeierstrassCurve.
 */
public class CurvePoint extends Point2 {

    public CurvePoint(CurveField curve, ECFieldElement x, ECFieldElement y) {
        super(curve, x, y);
    }

    public CurvePoint(CurveField curve, ECFieldElement x, ECFieldElement y, ECFieldElement[] zs) {
        super(curve, x, y, zs);
    }

    /** A point of the same class on the same curve. */
    public Point2 create(ECFieldElement x, ECFieldElement y, ECFieldElement[] zs) {
        return new CurvePoint(curve, x, y, zs);
    }

    @Override
    public Point2 add(Point2 b) {
        if (isInfinity()) {
            return b;
        }
        if (b.isInfinity()) {
            return this;
        }
        // This is reference equality only. An equal point held in another object reaches the h ==
        // 0 branch below and is doubled there.
        if (this == b) {
            return twice();
        }

        ECFieldElement x1 = x, y1 = y, z1 = zs[0];
        ECFieldElement x2 = b.getRawXCoord(), y2 = b.getRawYCoord(), z2 = b.getZCoord(0);

        // U = X * Zother^2, S = Y * Zother^3 bring both points to a common denominator.
        ECFieldElement u1 = x1, s1 = y1;
        // When a Z is 1 its multiplications are skipped, since they would not change the values.
        // For example, Z2 = 2 gives U1 = 4·X1 and S1 = 8·Y1.
        if (!z2.isOne()) {
            ECFieldElement z2Sq = z2.square();
            u1 = x1.multiply(z2Sq);
            s1 = y1.multiply(z2Sq.multiply(z2));
        }
        // With both Z equal to 1, U and S are the raw X and Y, so H and R below are plain affine
        // differences.
        ECFieldElement u2 = x2, s2 = y2;
        if (!z1.isOne()) {
            ECFieldElement z1Sq = z1.square();
            u2 = x2.multiply(z1Sq);
            s2 = y2.multiply(z1Sq.multiply(z1));
        }

        ECFieldElement h = u2.subtract(u1);
        ECFieldElement r = s2.subtract(s1);
        if (h.isZero()) {
            // Same x: the same point doubles, opposite points sum to infinity.
            return r.isZero() ? twice() : curve.getInfinity();
        }

        ECFieldElement hSq = h.square();
        ECFieldElement g = hSq.multiply(h);
        // G = H^3 and V = U1·H^2 feed X3 = R^2 - G - 2V and Y3 = R(V - X3) - S1·G.
        ECFieldElement v = u1.multiply(hSq);

        ECFieldElement x3 = r.square().subtract(g).subtract(v.add(v));
        ECFieldElement y3 = v.subtract(x3).multiply(r).subtract(s1.multiply(g));
        ECFieldElement z3 = h;
        if (!z1.isOne()) {
            z3 = z3.multiply(z1);
        }
        if (!z2.isOne()) {
            z3 = z3.multiply(z2);
        }
        return create(x3, y3, new ECFieldElement[] { z3 });
    }

    @Override
    public Point2 twice() {
        if (isInfinity()) {
            return this;
        }
        ECFieldElement y1 = y;
        if (y1.isZero()) {
            return curve.getInfinity();
        }
        ECFieldElement x1 = x, z1 = zs[0];

        ECFieldElement y1Sq = y1.square();
        ECFieldElement t = y1Sq.square();
        ECFieldElement x1Sq = x1.square();
        // M = 3 * X^2 (a = 0), S = 4 * X * Y^2
        ECFieldElement m = x1Sq.add(x1Sq).add(x1Sq);
        ECFieldElement s = x1.multiply(y1Sq);
        s = s.add(s);
        s = s.add(s);
        ECFieldElement t8 = t.add(t);
        t8 = t8.add(t8);
        t8 = t8.add(t8);

        ECFieldElement x3 = m.square().subtract(s.add(s));
        ECFieldElement y3 = s.subtract(x3).multiply(m).subtract(t8);
        // Z3 = 2·Y·Z1. For example, Y1 = 3 with Z1 = 1 gives Z3 = 6.
        ECFieldElement z3 = y1.add(y1);
        if (!z1.isOne()) {
            z3 = z3.multiply(z1);
        }
        return create(x3, y3, new ECFieldElement[] { z3 });
    }

    @Override
    public Point2 twicePlus(Point2 b) {
        // When b is this very object, 2P + P is formed as twice().add(this). Any other operand
        // uses Point2's own twicePlus.
        if (this == b) {
            return twice().add(this);
        }
        return super.twicePlus(b);
    }

    @Override
    public Point2 negate() {
        if (isInfinity()) {
            return this;
        }
        // Negating Y alone is enough, because (X, -Y, Z) is the affine point (x, -y). The zs array
        // is shared with this point, not copied.
        return create(x, y.negate(), zs);
    }
}
