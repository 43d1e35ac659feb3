/*
 * Passes its coordinates through to CurvePoint and makes create return P192Point, so points that
 * shared curve code builds stay this type.
 */
package unnamed;

/**
 * Point in Jacobian coordinates on PrimeField192Curve.
 */
public class P192Point extends CurvePoint {

    public P192Point(CurveField curve, ECFieldElement x, ECFieldElement y) {
        super(curve, x, y);
    }

    public P192Point(CurveField curve, ECFieldElement x, ECFieldElement y, ECFieldElement[] zs) {
        super(curve, x, y, zs);
    }

    @Override
    public Point2 create(ECFieldElement x, ECFieldElement y, ECFieldElement[] zs) {
        return new P192Point(curve, x, y, zs);
    }
}
