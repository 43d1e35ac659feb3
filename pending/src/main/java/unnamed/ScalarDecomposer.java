/*
 * Static helpers for splitting a big-integer scalar into two smaller parts and for caching a
 * mapped point on its curve. splitScalar rounds k times each of two factors over 2^n through
 * roundedDivide, then subtracts the resulting combination of the two basis vectors.
 * cachedEndomorphism stores the mapped point in an EndoHolder through the curve's precompute call,
 * so later calls with the same curve can reuse it.
 */
package unnamed;

import java.math.BigInteger;

public abstract class ScalarDecomposer {

    // Computes round(k * |m| / 2^n), negated when m is negative.
    public static BigInteger roundedDivide(BigInteger k, BigInteger m, int n) {
        boolean negative = (m.signum() < 0);
        BigInteger p = k.multiply(m.abs());
        // Bit n-1 is the half bit that gets shifted out, so n must be at least 1. Example: k=5,
        // m=3, n=2 gives p=15 (binary 1111); bit 1 is set, 15>>2 is 3, and rounding up gives 4,
        // the nearest integer to 3.75.
        boolean roundUp = p.testBit(n - 1);
        BigInteger result = p.shiftRight(n);
        if (roundUp) {
            result = result.add(Constants.ONE);
        }
        return negative ? result.negate() : result;
    }

    // Splits k into two smaller scalars using the basis held by the parameters.
    public static BigInteger[] splitScalar(final GlvParams p, BigInteger k) {
        final int n = p.getBits();
        final BigInteger coeff1 = roundedDivide(k, p.getFactor1(), n);
        final BigInteger coeff2 = roundedDivide(k, p.getFactor2(), n);
        BigInteger part1 = k.subtract(coeff1.multiply(p.getBasis1A()).add(coeff2.multiply(p.getBasis2A())));
        // The second part is the negated sum of the B components, so the two results come back in
        // the order A part, B part.
        BigInteger part2 = coeff1.multiply(p.getBasis1B()).add(coeff2.multiply(p.getBasis2B())).negate();
        return new BigInteger[] {part1, part2};
    }

    // Returns the mapped point, cached on the point's curve under "bc_endo".
    public static Point2 cachedEndomorphism(final Curve curve, final Point2 point) {
        return ((EndoHolder) point.getCurve().precompute(point, "bc_endo", new PointMapper() {
            @Override
            public PointBase compute(PointBase q) {
                // Whatever was stored under the key before is reused only if it is an EndoHolder
                // for this exact curve object with a mapped point; anything else is recomputed and
                // replaced.
                EndoHolder eh = (q instanceof EndoHolder) ? (EndoHolder) q : null;
                if (isCached(eh, curve)) {
                    return eh;
                }
                Point2 k = curve.getPointMap().map((Point2) point);
                eh = new EndoHolder();
                eh.setCurve(curve);
                eh.setMappedPoint(k);
                return eh;
            }

            public final boolean isCached(EndoHolder eh, Curve curve) {
                return (eh != null) && (eh.getCurve() == curve) && (eh.getMappedPoint() != null);
            }
        })).getMappedPoint();
    }
}
