/*
 * Implements point addition, doubling, combined double-and-add, negation and y recovery for a
 * binary-field curve point kept as X, lambda L and one Z coordinate. The point with x zero is a
 * special case throughout: lambda is undefined there, so y stores the plain coordinate, and any
 * result with x zero gets sqrt(b). add, twice and twicePlus return new, unnormalized points. They
 * also call on each other: add calls twice for equal inputs, and twicePlus falls back to twice and
 * add off its fast path.
 */
package unnamed;

/**
 * Point on a binary-field curve, kept with one projective coordinate.
 */
public class CurvePoint2
        extends Point2.ECPointBase
{
    /**
     * Here y holds the lambda coordinate, not affine y; getYCoord converts it back.
     */
    public CurvePoint2(CurveField curve, ECFieldElement x, ECFieldElement y)
    {
        super(curve, x, y);
    }

    public CurvePoint2(CurveField curve, ECFieldElement x, ECFieldElement y, ECFieldElement[] zs)
    {
        super(curve, x, y, zs);
    }

    @Override
    public Point2 add(Point2 b)
    {
        if (this.isInfinity())
        {
            return b;
        }
        if (b.isInfinity())
        {
            return this;
        }

        CurveField curve = this.getCurve();

        ECFieldElement X1 = this.x;

        ECFieldElement X2 = b.getRawXCoord();
        // When this point's x is zero, the operands swap so that the X2-zero branch below handles
        // it. If both x values are zero, both are the single x-zero point, which is its own
        // negative, so the sum is infinity.
        if (X1.isZero())
        {
            if (X2.isZero())
            {
                return curve.getInfinity();
            }
            return b.add(this);
        }

        ECFieldElement L1 = this.y;
        ECFieldElement Z1 = this.zs[0];
        ECFieldElement L2 = b.getRawYCoord();
        ECFieldElement Z2 = b.getZCoord(0);

        boolean Z1IsOne = Z1.isOne();

        // Each point's coordinates are scaled by the other point's Z, so A and B can compare the
        // two points without division. A multiplication is skipped when the matching Z is one.
        ECFieldElement U2, S2;
        if (Z1IsOne)
        {
            U2 = X2;
            S2 = L2;
        }
        else
        {
            U2 = X2.multiply(Z1);
            S2 = L2.multiply(Z1);
        }

        boolean Z2IsOne = Z2.isOne();
        ECFieldElement U1, S1;
        if (Z2IsOne)
        {
            U1 = X1;
            S1 = L1;
        }
        else
        {
            U1 = X1.multiply(Z2);
            S1 = L1.multiply(Z2);
        }

        ECFieldElement A = S1.add(S2);
        ECFieldElement B = U1.add(U2);
        // Equal x values split two ways: equal lambda means the same point and calls twice,
        // otherwise the points are negatives and sum to infinity.
        if (B.isZero())
        {
            if (A.isZero())
            {
                return this.twice();
            }
            return curve.getInfinity();
        }

        ECFieldElement X3, L3, Z3;
        // This branch normalizes this point and uses the plain y of the x-zero point, because that
        // point's L is not a lambda value.
        if (X2.isZero())
        {
            // the other point has x == 0, so work from this point's normalized form
            Point2 p = this.normalize();
            ECFieldElement X1n = p.getXCoord();
            ECFieldElement Y1 = p.getYCoord();

            ECFieldElement L = Y1.add(L2).divide(X1n);

            X3 = L.square().add(L).add(X1n);
            if (X3.isZero())
            {
                // A result with x zero is stored with y = sqrt(b) instead of a lambda value.
                return new CurvePoint2(curve, X3, curve.getB().sqrt());
            }

            ECFieldElement Y3 = L.multiply(X1n.add(X3)).add(X3).add(Y1);
            // Converts the affine y back to lambda form, L = y/x + x, with Z one.
            L3 = Y3.divide(X3).add(X3);
            Z3 = curve.fromBigInteger(Constants.ONE);
        }
        else
        {
            ECFieldElement B2 = B.square();
            ECFieldElement AU1 = A.multiply(U1);
            ECFieldElement AU2 = A.multiply(U2);

            X3 = AU1.multiply(AU2);
            if (X3.isZero())
            {
                return new CurvePoint2(curve, X3, curve.getB().sqrt());
            }

            ECFieldElement ABZ2 = A.multiply(B2);
            if (!Z2IsOne)
            {
                ABZ2 = ABZ2.multiply(Z2);
            }

            L3 = AU2.add(B2).squarePlusProduct(ABZ2, L1.add(Z1));

            // Z3 also carries Z1 unless Z1 is one, mirroring the Z2 factor already folded into
            // ABZ2.
            Z3 = !Z1IsOne ? ABZ2.multiply(Z1) : ABZ2;
        }

        return new CurvePoint2(curve, X3, L3, new ECFieldElement[]{ Z3 });
    }

    @Override
    public Point2 twice()
    {
        if (this.isInfinity())
        {
            return this;
        }

        CurveField curve = this.getCurve();

        ECFieldElement X1 = this.x;
        // The x-zero point doubles to infinity.
        if (X1.isZero())
        {
            return curve.getInfinity();
        }

        ECFieldElement L1 = this.y, Z1 = this.zs[0];

        boolean Z1IsOne = Z1.isOne();
        ECFieldElement Z1Sq = Z1IsOne ? Z1 : Z1.square();
        ECFieldElement T;
        if (Z1IsOne)
        {
            T = L1.square().add(L1);
        }
        else
        {
            T = L1.add(Z1).multiply(L1);
        }

        // A zero T gives a doubled point with x zero, which is stored with y = sqrt(b).
        if (T.isZero())
        {
            return new CurvePoint2(curve, T, curve.getB().sqrt());
        }

        ECFieldElement X3 = T.square();
        ECFieldElement Z3 = Z1IsOne ? T : T.multiply(Z1Sq);

        ECFieldElement t1 = L1.add(X1).square();
        ECFieldElement Z1Pow4 = !Z1IsOne ? Z1Sq.square() : Z1;
        ECFieldElement L3 = t1.add(T).add(Z1Sq).multiply(t1).add(Z1Pow4).add(X3).add(Z3);

        return new CurvePoint2(curve, X3, L3, new ECFieldElement[]{ Z3 });
    }

    @Override
    public Point2 twicePlus(Point2 b)
    {
        if (isInfinity()) return b;
        if (b.isInfinity()) return twice();
        CurveField curve = getCurve();
        ECFieldElement X1 = this.x;
        // With x zero, doubling gives infinity, so the result is just b.
        if (X1.isZero())
        {
            return b;
        }

        ECFieldElement X2 = b.getRawXCoord(), Z2 = b.getZCoord(0);
        // The fast path needs b to have nonzero x and Z one. Otherwise it falls back to doubling,
        // then adding.
        if (X2.isZero() || !Z2.isOne())
        {
            return twice().add(b);
        }

        ECFieldElement L1 = this.y, Z1 = this.zs[0], L2 = b.getRawYCoord();

        ECFieldElement X1Sq = X1.square();
        ECFieldElement L1Sq = L1.square();
        ECFieldElement Z1Sq = Z1.square();

        ECFieldElement T = L1Sq.add(L1.multiply(Z1));
        ECFieldElement L2plus1 = L2.addOne();
        ECFieldElement A = L2plus1.multiply(Z1Sq).add(L1Sq).multiplyPlusProduct(T, X1Sq, Z1Sq);
        ECFieldElement X2Z1Sq = X2.multiply(Z1Sq);
        ECFieldElement B = X2Z1Sq.add(T).square();
        // A zero B means 2P and b share the same x. Equal points then give b.twice(), and
        // negatives give infinity.
        if (B.isZero())
        {
            return A.isZero() ? b.twice() : curve.getInfinity();
        }

        if (A.isZero())
        {
            return new CurvePoint2(curve, A, curve.getB().sqrt());
        }

        ECFieldElement X3 = A.square().multiply(X2Z1Sq);
        ECFieldElement Z3 = A.multiply(B).multiply(Z1Sq);
        ECFieldElement L3 = A.add(B).square().multiplyPlusProduct(T, L2plus1, Z3);
        return new CurvePoint2(curve, X3, L3, new ECFieldElement[]{ Z3 });
    }

    @Override
    public boolean getCompressionYTilde()
    {
        ECFieldElement x = getRawXCoord();
        if (x.isZero())
        {
            return false;
        }

        // Returns whether bit zero of the raw y differs from bit zero of the raw x. A zero x gives
        // false.
        ECFieldElement y = getRawYCoord();
        return y.testBitZero() != x.testBitZero();
    }

    @Override
    public Point2 detach()
    {
        // The copy is built from the affine x and y with a null curve.
        return new CurvePoint2(null, getAffineXCoord(), getAffineYCoord());
    }

    @Override
    public ECFieldElement getYCoord()
    {
        ECFieldElement X = this.x;
        ECFieldElement L = this.y;

        // Infinity and the x-zero point already keep a plain y in L, so L is returned as is.
        if (this.isInfinity()
                || X.isZero())
        {
            return L;
        }

        ECFieldElement Z = this.zs[0];
        // Computes Y = (L + X)·X, then divides by Z when Z is not one.
        ECFieldElement Y = L.add(X).multiply(X);
        if (!Z.isOne())
        {
            Y = Y.divide(Z);
        }
        return Y;
    }

    @Override
    public Point2 negate()
    {
        if (this.isInfinity())
        {
            return this;
        }

        ECFieldElement X = this.x;
        // The x-zero point is its own negative.
        if (X.isZero())
        {
            return this;
        }

        ECFieldElement L = this.y;
        ECFieldElement Z = this.zs[0];
        // Adding Z to L raises the lambda value by one, while x and Z stay unchanged.
        return new CurvePoint2(this.curve, X, L.add(Z), new ECFieldElement[]{ Z });
    }
}
