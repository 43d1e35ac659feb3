/*
 * Doubles, adds, doubles-and-adds, negates and recovers Y for points held as a first coordinate X,
 * a second coordinate that getYCoord treats as L, and one Z entry in zs. Locals are named against
 * their fields: y1 holds the stored x field and x1 the stored y field. Each operation checks for
 * infinity first, then sends points whose X is zero down their own path, and skips multiplications
 * when a Z equals one. Results are new ProjectivePoint objects on the same curve. twicePlus and
 * add hand the cases their formulas exclude to twice, add, or b's own methods.
 */
package unnamed;

public class ProjectivePoint extends Point2.ECPointBase {
    public ProjectivePoint(CurveField curve, ECFieldElement x, ECFieldElement y) {
        super(curve, x, y);
    }

    public ProjectivePoint(CurveField curve, ECFieldElement x, ECFieldElement y, ECFieldElement[] zs) {
        super(curve, x, y, zs);
    }

    @Override
    public Point2 twice() {
        if (isInfinity()) {
            return this;
        }

        CurveField curve = getCurve();
        ECFieldElement y1 = x;
        // A point with X zero doubles to infinity; twice and add build this kind of point as (0,
        // sqrt(b)) when their new X comes out zero.
        if (y1.isZero()) {
            return curve.getInfinity();
        }

        ECFieldElement x1 = this.y;
        ECFieldElement z1 = zs[0];
        // With Z equal to one, z1z1 is just L and z1z1z1 is one, so s below reduces to L² + L + a
        // and the result's Z is s itself.
        boolean z1one = z1.isOne();

        ECFieldElement z1z1 = z1one ? x1 : x1.multiply(z1);
        ECFieldElement z1z1z1 = z1one ? z1 : z1.square();

        ECFieldElement a = curve.getA();
        ECFieldElement w = z1one ? a : a.multiply(z1z1z1);

        ECFieldElement s = x1.square().add(z1z1).add(w);
        // s zero makes the new X (s²) zero, so the X-zero point is returned instead of the general
        // formula.
        if (s.isZero()) {
            return new ProjectivePoint(curve, s, curve.getB().sqrt());
        }

        ECFieldElement ss = s.square();
        ECFieldElement sz1 = z1one ? s : s.multiply(z1z1z1);

        // X is multiplied by Z first unless Z is one, keeping every term over the same Z.
        ECFieldElement l3 = (!z1one ? y1.multiply(z1) : y1).squarePlusProduct(s, z1z1).add(ss).add(sz1);

        // The new X is s² and the new Z is s·Z², which is plain s when Z is one.
        return new ProjectivePoint(curve, ss, l3, new ECFieldElement[] { sz1 });
    }

    @Override
    public Point2 twicePlus(Point2 b) {
        if (isInfinity()) {
            return b;
        }

        if (b.isInfinity()) {
            return twice();
        }

        CurveField curve = getCurve();

        ECFieldElement y1 = x;
        // This point doubles to infinity when its X is zero, so 2P + b is just b.
        if (y1.isZero()) {
            return b;
        }

        ECFieldElement x2 = b.getRawXCoord();
        ECFieldElement y2 = b.getZCoord(0);

        // The combined formula needs a non-zero x and a second point with z == 1.
        if (x2.isZero() || !y2.isOne()) {
            return twice().add(b);
        }

        ECFieldElement x1 = this.y;
        ECFieldElement z1 = zs[0];
        ECFieldElement l2 = b.getRawYCoord();
        ECFieldElement y1Sq = y1.square();
        ECFieldElement x1Sq = x1.square();
        ECFieldElement z1Sq = z1.square();
        ECFieldElement x1z1 = x1.multiply(z1);

        ECFieldElement T = curve.getA().multiply(z1Sq).add(x1Sq).add(x1z1);
        ECFieldElement l2plus1 = l2.addOne();
        // A and B decide the case: B zero with A zero returns b.twice(), B zero alone returns
        // infinity, and A zero alone returns the X-zero point.
        ECFieldElement A = curve.getA().add(l2plus1).multiply(z1Sq).add(x1Sq).multiplyPlusProduct(T, y1Sq, z1Sq);
        ECFieldElement x2z1Sq = x2.multiply(z1Sq);
        ECFieldElement B = x2z1Sq.add(T).square();

        if (B.isZero()) {
            if (A.isZero()) {
                return b.twice();
            }
            return curve.getInfinity();
        }

        if (A.isZero()) {
            return new ProjectivePoint(curve, A, curve.getB().sqrt());
        }

        // New X is A²·X2·Z² and new Z is A·B·Z². For example, with Z one these are A²·X2 and A·B.
        ECFieldElement x3 = A.square().multiply(x2z1Sq);
        ECFieldElement z3 = A.multiply(B).multiply(z1Sq);
        ECFieldElement l3 = A.add(B).square().multiplyPlusProduct(T, l2plus1, z3);

        return new ProjectivePoint(curve, x3, l3, new ECFieldElement[] { z3 });
    }

    @Override
    public Point2 add(Point2 b) {
        if (isInfinity()) {
            return b;
        }

        if (b.isInfinity()) {
            return this;
        }

        CurveField curve = getCurve();
        ECFieldElement y1 = x;
        ECFieldElement x2 = b.getRawXCoord();
        // This point's X is zero. If b's X is also zero, infinity is returned. Otherwise the
        // operands are swapped, so b.add(this) reaches the x2-is-zero branch below with this point
        // as its argument.
        if (y1.isZero()) {
            if (x2.isZero()) {
                return curve.getInfinity();
            }
            return b.add(this);
        }

        ECFieldElement x1 = this.y;
        ECFieldElement z1 = zs[0];

        ECFieldElement y2 = b.getRawYCoord();
        ECFieldElement l = b.getZCoord(0);

        // Each point's X and L are scaled by the other point's Z so they can be compared directly;
        // a Z of one skips the multiplication.
        boolean z1one = z1.isOne();
        ECFieldElement x2z1;
        ECFieldElement y2z1;
        if (!z1one) {
            x2z1 = x2.multiply(z1);
            y2z1 = y2.multiply(z1);
        } else {
            x2z1 = x2;
            y2z1 = y2;
        }

        boolean lOne = l.isOne();
        ECFieldElement x1l;
        if (!lOne) {
            y1 = y1.multiply(l);
            x1l = x1.multiply(l);
        } else {
            x1l = x1;
        }

        ECFieldElement lambdaA = x1l.add(y2z1);

        ECFieldElement lambdaB = y1.add(x2z1);

        // Equal scaled X values: equal lambdaA as well means the same point, which is doubled;
        // otherwise the sum is infinity.
        if (lambdaB.isZero()) {
            if (lambdaA.isZero()) {
                return twice();
            }
            return curve.getInfinity();
        }

        ECFieldElement x3;
        ECFieldElement y3;
        ECFieldElement z3;

        // b's X is zero. This point is normalized to affine X and Y and the result is computed
        // with one division, so the returned Z is one.
        if (x2.isZero()) {
            Point2 ya = normalize();

            ECFieldElement lambdaAa = ya.getXCoord();
            ECFieldElement lambdaBa = ya.getYCoord();
            ECFieldElement z2z2 = lambdaBa.add(y2).divide(lambdaAa);

            x3 = z2z2.square().add(z2z2).add(lambdaAa).add(curve.getA());

            // A zero X3 is returned as the X-zero point, before the division by x3 below.
            if (x3.isZero()) {
                return new ProjectivePoint(curve, x3, curve.getB().sqrt());
            }

            y3 = z2z2.multiply(lambdaAa.add(x3)).add(x3).add(lambdaBa).divide(x3).add(x3);
            z3 = curve.fromBigInteger(Constants.ONE);
        } else {
            ECFieldElement lambdaBsquared = lambdaB.square();

            ECFieldElement u = lambdaA.multiply(y1);
            ECFieldElement u2 = lambdaA.multiply(x2z1);

            // X3 is the product of lambdaA times each point's scaled X.
            x3 = u.multiply(u2);
            if (x3.isZero()) {
                return new ProjectivePoint(curve, x3, curve.getB().sqrt());
            }

            ECFieldElement lambdaAb = lambdaA.multiply(lambdaBsquared);
            if (!lOne) {
                lambdaAb = lambdaAb.multiply(l);
            }

            // Z3 is lambdaA·lambdaB², multiplied by each Z that is not one.
            y3 = u2.add(lambdaBsquared).squarePlusProduct(lambdaAb, x1.add(z1));
            z3 = !z1one ? lambdaAb.multiply(z1) : lambdaAb;
        }

        return new ProjectivePoint(curve, x3, y3, new ECFieldElement[] { z3 });
    }

    @Override
    public Point2 detach() {
        // The copy holds only affine coordinates and has a null curve.
        return new ProjectivePoint(null, getAffineXCoord(), getAffineYCoord());
    }

    @Override
    public boolean getCompressionYTilde() {
        ECFieldElement X = getRawXCoord();
        // Points with X zero always give false. Otherwise the result is true when the lowest bits
        // of the raw Y and X differ.
        if (X.isZero()) {
            return false;
        }

        return getRawYCoord().testBitZero() != X.testBitZero();
    }

    @Override
    public ECFieldElement getYCoord() {
        ECFieldElement y1 = x;
        ECFieldElement x1 = y;
        // At infinity or when X is zero, the stored second coordinate is returned unchanged.
        if (isInfinity() || y1.isZero()) {
            return x1;
        }

        // (L + X) * X, divided by Z unless Z is one.
        ECFieldElement root = x1.add(y1).multiply(y1);
        ECFieldElement z = zs[0];
        return !z.isOne() ? root.divide(z) : root;
    }

    @Override
    public Point2 negate() {
        if (isInfinity()) {
            return this;
        }

        ECFieldElement y1 = x;
        if (y1.isZero()) {
            return this;
        }

        // Negation adds Z to the second coordinate.
        ECFieldElement x1 = this.y;

        // Only the second coordinate changes; X and Z are reused in the new point.
        ECFieldElement z = zs[0];
        return new ProjectivePoint(curve, y1, x1.add(z), new ECFieldElement[] { z });
    }
}
