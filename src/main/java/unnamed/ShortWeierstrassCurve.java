/*
 * Defines a prime-field elliptic curve. Its coefficients, order and cofactor are fixed in the
 * constructor, and its field elements are FieldElement values backed by int arrays. Points come
 * from CurvePoint. createLookupTable packs a run of points into one flat int array and returns an
 * accessor with two reads: lookup scans every entry and masks out all but one, while lookupVar
 * indexes the chosen entry directly. Only coordinate system 2 is accepted, which matches the value
 * set in the constructor.
 */
package unnamed;

import java.math.BigInteger;
import java.security.SecureRandom;

public class ShortWeierstrassCurve extends CurveField.ECCurve  {

    public ShortWeierstrassCurve() {
        // The field is defined by ORDER, the FieldElement modulus. The curve's group order is a
        // separate value set below.
        super(ORDER);
        coefficientA = this.fromBigInteger(Constants.ZERO);
        coefficientB = this.fromBigInteger(BigInteger.valueOf(7L));
        // Read as a non-negative value, because signum 1 stops the leading high bit from making it
        // negative.
        order = new BigInteger(1, HexCodec.decode("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEBAAEDCE6AF48A03BBFD25E8CD0364141"));
        cofactor = BigInteger.valueOf(1L);

        coordinateSystem = 2;
    }

    public static final BigInteger ORDER = FieldElement.MODULUS;

    public static final ECFieldElement[] BASE_POINTS = new ECFieldElement[]{
            new FieldElement(Constants.ONE)};

    /**
     * Built during construction with null coordinates. Each curve keeps one instance, and
     * getInfinity returns it.
     */
    public CurvePoint infinity = new CurvePoint(this, null, null);


    public static ECFieldElement[] getBasePoints() {
        return BASE_POINTS;
    }


    @Override
    public ECFieldElement randomFieldElement(SecureRandom secureRandom){
        int[] res = IntArrayMath.create();
        FieldRandom.random(secureRandom, res);
        return new FieldElement(res);
    }

    @Override
    public LookupTable createLookupTable(final Point2[] pointTable, final int off, final int len){
        final int FE_INTS = 8;
        // Each point takes 16 ints: 8 for x followed by 8 for y. Point i therefore starts at i*16,
        // so with len 3 the table holds 48 ints, and point 1 has x at 16..23 and y at 24..31.
        int[] table = new int[len * FE_INTS * 2];
        int pos = 0;
        for(int i=0;i<len;i++){
            Point2 point = pointTable[off+i];

            IntArrayMath.copy(((FieldElement) point.getRawXCoord()).words,0,table,pos);
            pos += FE_INTS;
            IntArrayMath.copy(((FieldElement) point.getRawYCoord()).words,0, table, pos);
            pos += FE_INTS;
        }

        return new BaseTrackAccessor() {
            @Override
            public Point2 lookup(int index) {
                int[] x = IntArrayMath.create(), y = IntArrayMath.create();
                int pos = 0;

                for (int i = 0; i < len; ++i) {
                    // constant-time selection: the mask is all ones only when i == index
                    int MASK = i ^ index;
                    // Worked example with index 2. When i is 2, the xor is 0, and (0-1)>>31 gives
                    // -1, a mask of all ones. When i is 3, the xor is 1, and (1-1)>>31 gives 0, so
                    // that entry adds nothing to x and y.
                    MASK = (MASK-1) >> 31;

                    for (int j = 0; j < FE_INTS; ++j) {
                        x[j] ^= table[pos + j] & MASK;
                        y[j] ^= table[pos + FE_INTS + j] & MASK;
                    }

                    pos += (FE_INTS * 2);
                }

                return createPoint(x, y);
            }

            @Override
            public Point2 lookupVar(int index) {
                int[] x = IntArrayMath.create(), y = IntArrayMath.create();
                // Reads only the chosen entry, so index must be between 0 and len-1. A larger
                // index reads past the table or into an unrelated entry.
                int pos = (index * FE_INTS * 2);

                for (int j = 0; j < FE_INTS; ++j)
                {
                    x[j] = table[pos + j];
                    y[j] = table[pos + FE_INTS + j];
                }

                return createPoint(x, y);
            }

            @Override
            public int getSize() {
                return len;
            }
            public final Point2 createPoint(int[] x, int[] y) {
                // Both lookups build their result point here from the copied coordinates.
                return ShortWeierstrassCurve.this.createRawPointWithZ(new FieldElement(x), new FieldElement(y), ShortWeierstrassCurve.getBasePoints());
            }
        };

    }

    @Override
    public ECFieldElement fromBigInteger(BigInteger input) {
        return new FieldElement(input);
    }

    @Override
    public Point2 createRawPoint(ECFieldElement st, ECFieldElement st1) {
        return new CurvePoint(this, st, st1);
    }

    @Override
    public Point2 createRawPointWithZ(ECFieldElement st, ECFieldElement st1, ECFieldElement[] sts) {
        return new CurvePoint(this, st, st1, sts);
    }

    @Override
    public int getFieldSize() {
        // Bit length of ORDER, the field modulus, not of the group order.
        return ORDER.bitLength();
    }

    @Override
    public boolean supportsCoordinateSystem(int p) {
        return p == 2;
    }


    @Override
    public CurveField cloneCurve() {
        // Returns a new curve with the same fixed parameters and its own infinity point.
        return new ShortWeierstrassCurve();
    }

    @Override
    public Point2 getInfinity(){
        return infinity;
    }


}
