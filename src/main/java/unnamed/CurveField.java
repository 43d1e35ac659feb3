/*
 * Holds what every elliptic curve here shares: the coefficients, group order, cofactor and a
 * coordinate-system code. Subclasses supply element conversion, raw point creation and the point
 * at infinity. ECCurve adds the prime q and builds projective points by attaching Z coordinates to
 * a raw point after it is created.
 */
package unnamed;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Elliptic curve: its coefficients a and b, group order and cofactor, and the coordinate system its
 * points are kept in (0 affine, 1 homogeneous, 2 Jacobian, 5 lambda-affine, 6 lambda-projective).
 */
public abstract class CurveField {
    public static final int COORD_AFFINE = 0;
    public static final int COORD_HOMOGENEOUS = 1;
    public static final int COORD_JACOBIAN = 2;
    public static final int COORD_LAMBDA_AFFINE = 5;
    public static final int COORD_LAMBDA_PROJECTIVE = 6;

    public ECFieldElement coefficientA;
    public ECFieldElement coefficientB;
    public BigInteger order;
    public BigInteger cofactor;
    /**
     * Starts as affine until a subclass assigns one of the constants above.
     */
    public int coordinateSystem = COORD_AFFINE;

    public abstract ECFieldElement fromBigInteger(BigInteger x);

    public abstract Point2 createRawPoint(ECFieldElement x, ECFieldElement y);

    public abstract Point2 getInfinity();

    /** Same as getInfinity. */
    public Point2 u() {
        return getInfinity();
    }

    public ECFieldElement getA() {
        return coefficientA;
    }

    public ECFieldElement getB() {
        return coefficientB;
    }

    public int getCoordinateSystem() {
        return coordinateSystem;
    }

    /**
     * Curve over the prime field of q, with points built from word-array field elements.
     */
    public abstract static class ECCurve extends CurveField {
        public final BigInteger q;

        protected ECCurve(BigInteger q) {
            this.q = q;
        }

        public BigInteger getQ() {
            return q;
        }

        public abstract int getFieldSize();

        public abstract ECFieldElement randomFieldElement(SecureRandom random);

        public abstract boolean supportsCoordinateSystem(int coord);

        public abstract CurveField cloneCurve();

        /** A table of points[off] .. points[off + len - 1]. */
        public abstract LookupTable createLookupTable(Point2[] points, int off, int len);

        /** Same as createRawPointWithZs. */
        public Point2 createRawPointWithZ(ECFieldElement x, ECFieldElement y, ECFieldElement[] zs) {
            return createRawPointWithZs(x, y, zs);
        }

        /** The point (x, y) with the projective coordinates zs. */
        public Point2 createRawPointWithZs(ECFieldElement x, ECFieldElement y, ECFieldElement[] zs) {
            Point2 p = createRawPoint(x, y);
            p.zs = zs;
            return p;
        }
    }
}
