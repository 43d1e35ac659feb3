/*
 * Doubling, addition and negation for curve points held as X, L and a single Z. The affine y is
 * not stored; getYCoord derives it as (L + X)·X, divided by Z when Z is not one. Each arithmetic
 * method handles the point at infinity and X equal to zero first. It then skips multiplications
 * wherever a Z is one, and it returns a new point instead of changing this one. twicePlus computes
 * 2·this + b in one pass only when b is normalized; otherwise it falls back to twice().add(b).
 */
package unnamed;

public class BinaryCurvePoint2 extends Point2.ECPointBase {
	public BinaryCurvePoint2(CurveField curve,
					  ECFieldElement x, ECFieldElement y) {
		super(curve, x, y);
	}

	public BinaryCurvePoint2(CurveField curve,
					  ECFieldElement x, ECFieldElement y, ECFieldElement[] zs) {
		super(curve, x, y, zs);
	}

	@Override
	public Point2 twice() {
		if (isInfinity()) {
			return this;
		}

		CurveField curve = getCurve();
		ECFieldElement X1 = x;
		if (X1.isZero()) {
			// A point with X == 0 is its own additive inverse
			return curve.getInfinity();
		}

		ECFieldElement L1 = y, Z1 = zs[0];

		// Z1IsOne lets the method reuse L1 and Z1 instead of multiplying. For example, with Z1 =
		// 1, L1Z1 is just L1 and Z1Sq is just one.
		boolean Z1IsOne = Z1.isOne();
		ECFieldElement L1Z1 = Z1IsOne ? L1 : L1.multiply(Z1);
		ECFieldElement Z1Sq = Z1IsOne ? Z1 : Z1.square();
		ECFieldElement T = L1.square().add(L1Z1).add(Z1Sq);
		// A zero T yields a point with X = 0 and L = sqrt(b), built without a Z array. getYCoord
		// then returns that L unchanged.
		if (T.isZero()) {
			return new BinaryCurvePoint2(curve, T, curve.getB().sqrt());
		}

		ECFieldElement X3 = T.square();
		ECFieldElement Z3 = Z1IsOne ? T : T.multiply(Z1Sq);
		ECFieldElement L3 = (Z1IsOne ? X1 : X1.multiply(Z1)).squarePlusProduct(T, L1Z1).add(X3).add(Z3);

		return new BinaryCurvePoint2(curve, X3, L3, new ECFieldElement[] { Z3 });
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
		ECFieldElement X1 = x;
		if (X1.isZero()) {
			return b;
		}

		ECFieldElement X2 = b.getRawXCoord();
		ECFieldElement Z2 = b.getZCoord(0);
		// The one-pass formula needs b with a nonzero X and Z equal to one. Any other b goes
		// through a separate doubling and then an addition.
		if (X2.isZero() || !Z2.isOne()) {
			return twice().add(b);
		}

		ECFieldElement L1 = y, Z1 = zs[0];
		ECFieldElement L2 = b.getRawYCoord();

		ECFieldElement X1Sq = X1.square();
		ECFieldElement L1Sq = L1.square();
		ECFieldElement Z1Sq = Z1.square();
		ECFieldElement L1Z1 = L1.multiply(Z1);
		ECFieldElement T = Z1Sq.add(L1Sq).add(L1Z1);

		ECFieldElement A = L2.multiply(Z1Sq).add(L1Sq).multiplyPlusProduct(T, X1Sq, Z1Sq);
		ECFieldElement X2Z1Sq = X2.multiply(Z1Sq);

		ECFieldElement B = X2Z1Sq.add(T).square();
		// A zero B means 2·this and b share an x-coordinate. If A is also zero the two are equal,
		// so the sum is b doubled; otherwise the sum is infinity.
		if (B.isZero()) {
			if (A.isZero()) {
				return b.twice();
			}

			return curve.getInfinity();
		}

		if (A.isZero()) {
			return new BinaryCurvePoint2(curve, A, curve.getB().sqrt());
		}

		ECFieldElement X3 = A.square().multiply(X2Z1Sq);
		ECFieldElement Z3 = A.multiply(B).multiply(Z1Sq);
		ECFieldElement L3 = A.add(B).square().multiplyPlusProduct(T, L2.addOne(), Z3);

		return new BinaryCurvePoint2(curve, X3, L3, new ECFieldElement[] { Z3 });
	}

	@Override
	public Point2 add(Point2 t) {
		if (isInfinity()) {
			return t;
		}
		if (t.isInfinity()) {
			return this;
		}

		CurveField curve = getCurve();

		ECFieldElement X1 = x, X2 = t.getRawXCoord();
		// If only this point has X = 0, the operands are swapped so that the X2-is-zero branch
		// below handles it. If both have X = 0, the sum is infinity, the same result twice() gives
		// for such a point.
		if (X1.isZero()) {
			if (X2.isZero()) {
				return curve.getInfinity();
			}
			return t.add(this);
		}

		ECFieldElement L1 = y, Z1 = zs[0];
		ECFieldElement L2 = t.getRawYCoord(), Z2 = t.getZCoord(0);

		boolean Z1IsOne = Z1.isOne();

		ECFieldElement U2, S2;
		// Multiplying each point's X and L by the other point's Z puts both on a common Z. U1 and
		// U2 can then be compared directly, as can S1 and S2.
		if (Z1IsOne) {
			U2 = X2;
			S2 = L2;
		} else {
			U2 = X2.multiply(Z1);
			S2 = L2.multiply(Z1);
		}

		boolean Z2IsOne = Z2.isOne();

		ECFieldElement U1, S1;
		if (Z2IsOne) {
			U1 = X1;
			S1 = L1;
		} else {
			U1 = X1.multiply(Z2);
			S1 = L1.multiply(Z2);
		}

		ECFieldElement A = S1.add(S2);
		ECFieldElement B = U1.add(U2);
		// Equal U values with equal S values mean the points are the same, so the method doubles.
		// Equal U values with different S values give infinity.
		if (B.isZero()) {
			if (A.isZero()) {
				return twice();
			}

			return curve.getInfinity();
		}

		ECFieldElement X3, L3, Z3;

		// When t has X = 0 the projective formula is not used. This point is normalized to affine
		// form and the result is computed with a division, so Z3 is one.
		if (X2.isZero()) {
			Point2 p = normalize();
			ECFieldElement pX = p.getXCoord(), pY = p.getYCoord();

			ECFieldElement L = pY.add(L2).divide(pX);
			X3 = L.square().add(L).add(pX).addOne();
			if (X3.isZero()) {
				return new BinaryCurvePoint2(curve, X3, curve.getB().sqrt());
			}

			L3 = L.multiply(pX.add(X3)).add(X3).add(pY).divide(X3).add(X3);
			Z3 = curve.fromBigInteger(CurveConstants.ONE);
		} else {
			ECFieldElement BSq = B.square();
			ECFieldElement AU1 = A.multiply(U1);
			ECFieldElement AU2 = A.multiply(U2);
			X3 = AU1.multiply(AU2);
			// A zero X3 is returned as (0, sqrt(b)), the same form twice() uses.
			if (X3.isZero()) {
				return new BinaryCurvePoint2(curve, X3, curve.getB().sqrt());
			}

			ECFieldElement ABZ2 = A.multiply(BSq);
			if (!Z2IsOne) {
				ABZ2 = ABZ2.multiply(Z2);
			}

			L3 = AU2.add(BSq).squarePlusProduct(ABZ2, L1.add(Z1));
			Z3 = Z1IsOne ? ABZ2 : ABZ2.multiply(Z1);
		}

		return new BinaryCurvePoint2(curve, X3, L3, new ECFieldElement[] { Z3 });
	}

	@Override
	public Point2 detach() {
		// The copy gets a null curve and the affine coordinates, so it carries no Z array.
		return new BinaryCurvePoint2(null, getAffineXCoord(), getAffineYCoord());
	}

	@Override
	public boolean getCompressionYTilde() {
		ECFieldElement XCoord = getRawXCoord();
		// A point with X = 0 always reports false; any other point compares bit zero of L with bit
		// zero of X.
		if (XCoord.isZero())
			return false;

		return getRawYCoord().testBitZero() != XCoord.testBitZero();
	}

	@Override
	public ECFieldElement getYCoord() {
		ECFieldElement L = y, X = x;
		// At infinity, or with X = 0, the stored L already is the y value; the constructions above
		// place sqrt(b) there.
		if (isInfinity() || X.isZero()) {
			return L;
		}

		ECFieldElement B = L.add(X).multiply(X);
		ECFieldElement Z = zs[0];
		if (!Z.isOne()) {
			B = B.divide(Z);
		}
		return B;
	}

	@Override
	public Point2 negate() {
		if (isInfinity()) {
			return this;
		}

		ECFieldElement X1 = x;
		if (X1.isZero()) {
			// A point on the curve with X == 0 has order 2.
			return this;
		}

		ECFieldElement L1 = y, Z1 = zs[0];

		// Negation keeps X and Z and adds Z to L. For example, with Z = 1 the new L is L + 1.
		return new BinaryCurvePoint2(curve, X1, L1.add(Z1), new ECFieldElement[] { Z1 });
	}
}
