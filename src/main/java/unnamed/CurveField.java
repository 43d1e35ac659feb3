package unnamed;

import java.math.BigInteger;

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
}
