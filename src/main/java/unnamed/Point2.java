/*
 * Abstract elliptic-curve point holding the curve, the raw x and y, and zero or one Z coordinate
 * whose meaning follows the curve's coordinate system. Subclasses supply add, twice and negate,
 * and twicePlus and threefold are built from those. normalize divides Z out to give affine
 * coordinates. getAffineXCoord and getAffineYCoord refuse to answer until the point is normalized.
 * The one-letter methods forward to the named accessors.
 */
package unnamed;

/**
 * Point on an elliptic curve, in the coordinate system of its curve: x and y, plus the projective
 * coordinates zs (empty for affine points). A point with a null x or y, or a zero Z, is the point at
 * infinity.
 */
public abstract class Point2 {
    public CurveField curve;
    public ECFieldElement x;
    public ECFieldElement y;
    public ECFieldElement[] zs;

    protected Point2(CurveField curve, ECFieldElement x, ECFieldElement y) {
        // Delegates so that the Z array matches the curve's coordinate system.
        this(curve, x, y, initialZCoords(curve));
    }

    protected Point2(CurveField curve, ECFieldElement x, ECFieldElement y, ECFieldElement[] zs) {
        this.curve = curve;
        this.x = x;
        this.y = y;
        this.zs = zs;
    }

    /** Z = 1 for curves with projective coordinates, no Z for affine ones. */
    public static ECFieldElement[] initialZCoords(CurveField curve) {
        // A null curve is treated as affine, so curve is never dereferenced in that case.
        int coord = curve == null ? CurveField.COORD_AFFINE : curve.getCoordinateSystem();
        if (coord == CurveField.COORD_AFFINE || coord == CurveField.COORD_LAMBDA_AFFINE) {
            return new ECFieldElement[0];
        }
        // Projective systems start at Z = 1, which means x and y already equal the affine values.
        return new ECFieldElement[] { curve.fromBigInteger(CurveConstants.ONE) };
    }

    public CurveField getCurve() {
        return curve;
    }

    public int getCoordinateSystem() {
        return curve == null ? CurveField.COORD_AFFINE : curve.getCoordinateSystem();
    }

    public boolean isInfinity() {
        // Z is tested only when present, because affine points have an empty zs.
        return x == null || y == null || (zs.length > 0 && zs[0].isZero());
    }

    public boolean isNormalized() {
        int coord = getCoordinateSystem();
        // Infinity counts as normalized, so normalize never inverts a zero Z.
        return coord == CurveField.COORD_AFFINE || coord == CurveField.COORD_LAMBDA_AFFINE
                || isInfinity() || zs[0].isOne();
    }

    public ECFieldElement getRawXCoord() {
        return x;
    }

    public ECFieldElement getRawYCoord() {
        return y;
    }

    public ECFieldElement getZCoord(int index) {
        // An index out of range, including any index for an affine point, gives null instead of
        // throwing.
        return (index < 0 || index >= zs.length) ? null : zs[index];
    }

    /** x as stored; affine only once the point is normalized. */
    public ECFieldElement getXCoord() {
        return x;
    }

    /** y as stored; affine only once the point is normalized. */
    public ECFieldElement getYCoord() {
        return y;
    }

    public ECFieldElement getAffineXCoord() {
        checkNormalized();
        return getXCoord();
    }

    public ECFieldElement getAffineYCoord() {
        checkNormalized();
        return getYCoord();
    }

    public void checkNormalized() {
        if (!isNormalized()) {
            // Callers that want affine values must call normalize first and use the point it
            // returns.
            throw new IllegalStateException("point not in normal form");
        }
    }

    /** The same point with Z = 1, so that x and y are the affine coordinates. */
    public Point2 normalize() {
        if (isNormalized()) {
            return this;
        }
        // Inversion is the costly step, so it is done once and reused for both coordinates.
        ECFieldElement zInv = zs[0].invert();
        switch (getCoordinateSystem()) {
            case CurveField.COORD_HOMOGENEOUS:
            case CurveField.COORD_LAMBDA_PROJECTIVE:
                // Homogeneous coordinates: x = X/Z and y = Y/Z. For example, X = 6, Y = 9, Z = 3
                // gives (2, 3).
                return curve.createRawPoint(x.multiply(zInv), y.multiply(zInv));
            case CurveField.COORD_JACOBIAN: {
                ECFieldElement zInv2 = zInv.square();
                // Jacobian coordinates: x = X/Z^2 and y = Y/Z^3, reusing Z^-2 for y. For example,
                // X = 8, Y = 16, Z = 2 gives (2, 2).
                return curve.createRawPoint(x.multiply(zInv2), y.multiply(zInv2.multiply(zInv)));
            }
            default:
                // Affine systems never reach here, because isNormalized has already returned true
                // for them.
                throw new IllegalStateException("unsupported coordinate system");
        }
    }

    /** Same as isInfinity. */
    public boolean u() {
        return isInfinity();
    }

    /** Same as getCurve. */
    public CurveField i() {
        return getCurve();
    }

    /** Same as getRawXCoord. */
    public ECFieldElement q() {
        return getRawXCoord();
    }

    /** Same as getRawYCoord. */
    public ECFieldElement r() {
        return getRawYCoord();
    }

    /** Same as getZCoord. */
    public ECFieldElement s(int index) {
        return getZCoord(index);
    }

    public abstract Point2 add(Point2 b);

    public abstract Point2 twice();

    public abstract Point2 negate();

    /** 2 * this + b */
    public Point2 twicePlus(Point2 b) {
        // One doubling, then one addition, each done by the subclass's own operation.
        return twice().add(b);
    }

    /**
     * Base of points that keep their coordinates as generic field elements and can be compressed to
     * x plus one bit of y.
     */
    public abstract static class ECPointBase extends Point2 {
        protected ECPointBase(CurveField curve, ECFieldElement x, ECFieldElement y) {
            super(curve, x, y);
        }

        protected ECPointBase(CurveField curve, ECFieldElement x, ECFieldElement y, ECFieldElement[] zs) {
            super(curve, x, y, zs);
        }

        /** A copy of the normalized point, not tied to the curve. */
        public abstract Point2 detach();

        /** The bit of y kept in the compressed encoding. */
        public abstract boolean getCompressionYTilde();
    }

    /**
     * Base of points kept in Jacobian form over word-array field elements, with the coordinates
     * also under the short names a (curve), b (x), c (y) and d (zs).
     */
    public abstract static class CurvePointBase extends Point2 {
        public final CurveField a;
        public final ECFieldElement b;
        public final ECFieldElement c;
        public final ECFieldElement[] d;

        protected CurvePointBase(CurveField curve, ECFieldElement x, ECFieldElement y) {
            super(curve, x, y);
            // These copies are taken once, at construction; later reassignment of curve, x, y or
            // zs is not reflected in them.
            this.a = this.curve;
            this.b = this.x;
            this.c = this.y;
            this.d = this.zs;
        }

        protected CurvePointBase(CurveField curve, ECFieldElement x, ECFieldElement y, ECFieldElement[] zs) {
            super(curve, x, y, zs);
            this.a = this.curve;
            this.b = this.x;
            this.c = this.y;
            this.d = this.zs;
        }

        /** 3 * this */
        public Point2 threefold() {
            // Computed as 2P + P through twicePlus.
            return twicePlus(this);
        }

        /** A copy of the normalized point, not tied to the curve. */
        public abstract Point2 detachedCopy();
    }
}
