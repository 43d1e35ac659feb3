/*
 * Defines a curve over a fixed prime field with a = 0, b = 3, cofactor 1 and coordinate system 2.
 * It builds field elements as P192FieldElement and points as P192Point. createLookupTable copies
 * point coordinates into one flat int table. The returned accessor offers a constant-time lookup
 * that scans every entry and a lookupVar that indexes straight in.
 */
package unnamed;

import java.math.BigInteger;
import java.security.SecureRandom;

public class PrimeField192Curve extends CurveField.ECCurve
{
	public static final BigInteger FIELD_MODULUS = P192FieldElement.Q;

	/**
	 * Single-element z array built from Constants.ONE, passed as zs for every point rebuilt from
	 * the lookup table.
	 */
	public static final ECFieldElement[] precomputedPoints = new ECFieldElement[] { new P192FieldElement(
		Constants.ONE) };
	public P192Point infinity = new P192Point(this,
		null, null);
	public PrimeField192Curve()
	{
		super(FIELD_MODULUS);
		coefficientA = fromBigInteger(Constants.ZERO);
		coefficientB = fromBigInteger(BigInteger.valueOf(3));
		order = new BigInteger(1, HexCodec.decode("FFFFFFFFFFFFFFFFFFFFFFFE26F2FC170F69466A74DEFD8D"));
		cofactor = BigInteger.valueOf(1);
		coordinateSystem = 2;
	}

	@Override
	public int getFieldSize()
	{
		return FIELD_MODULUS.bitLength();
	}

	@Override
	public CurveField cloneCurve()
	{
		return new PrimeField192Curve();
	}

	@Override
	public ECFieldElement randomFieldElement(SecureRandom r)
	{
		int[] x = Nat192.create();
		P192Field.random(r, x);
		return new P192FieldElement(x);
	}

	@Override
	public boolean supportsCoordinateSystem(int coord)
	{
		// Accepts only coordinate system 2, the one set in the constructor.
		return coord == 2;
	}

	@Override
	public ECFieldElement fromBigInteger(BigInteger x)
	{
		return new P192FieldElement(x);
	}

	@Override
	public Point2 createRawPoint(ECFieldElement x, ECFieldElement y)
	{
		return new P192Point(this, x, y);
	}

	@Override
	public Point2 createRawPointWithZs(ECFieldElement x, ECFieldElement y, ECFieldElement[] zs)
	{
		return new P192Point(this, x, y, zs);
	}

	@Override
	public Point2 getInfinity()
	{
		return infinity;
	}
	public static ECFieldElement[] getPrecomputedPoints()
	{
		return precomputedPoints;
	}

	@Override
	public LookupTable createLookupTable(Point2[] points, int off, final int len)
	{
		// Each coordinate takes 6 ints (192 bits), so a point takes 12. For len = 4 the table
		// holds 48 ints, with x then y for each point.
		final int FE_INTS = 6;

		final int[] table = new int[len * FE_INTS * 2];
	
		{
			int pos = 0;
			for (int i = 0; i < len; ++i)
			{
				Point2 p = points[off + i];
				Nat192.copy(((P192FieldElement)p.getRawXCoord()).x, 0, table, pos);
				pos += FE_INTS;
				Nat192.copy(((P192FieldElement)p.getRawYCoord()).x, 0, table, pos);
				pos += FE_INTS;
			}
		}
		
		return new BaseTrackAccessor()
		{
			@Override
			public int getSize()
			{
				return len;
			}
			
			// constant-time lookup: every entry is read and masked in
			@Override
			public Point2 lookup(int index)
			{
				int[] x = Nat192.create(), y = Nat192.create();
				int pos = 0;

				for (int i = 0; i < len; ++i)
				{
					// MASK is all ones only when i equals index. For i = index = 2, (0 - 1) >> 31
					// is -1. For i = 1 and index = 2, (3 - 1) >> 31 is 0. For index in 0..len-1,
					// exactly one entry is kept.
					int MASK = ((i ^ index) - 1) >> 31;

					for (int j = 0; j < FE_INTS; ++j)
					{
						x[j] ^= table[pos + 0 + j] & MASK;
						y[j] ^= table[pos + FE_INTS + j] & MASK;
					}

					pos += (FE_INTS * 2);
				}

				return createPoint(x, y);
			}
			
			@Override
			public Point2 lookupVar(int index)
			{
				int[] x = Nat192.create(), y = Nat192.create();
				// Reads only the chosen entry at index * 12, so unlike lookup its memory access
				// depends on index.
				int pos = (index * FE_INTS * 2);

				for (int j = 0; j < FE_INTS; ++j)
				{
					x[j] = table[pos + 0 + j];
					y[j] = table[pos + FE_INTS + j];
				}

				return createPoint(x, y);
			}
			
			private Point2 createPoint(int[] x, int[] y)
			{
				P192FieldElement X = new P192FieldElement(x);
				P192FieldElement Y = new P192FieldElement(y);

				// Table entries hold only x and y, so the rebuilt point is paired with the shared
				// z array from getPrecomputedPoints.
				return createRawPointWithZs(X, Y, getPrecomputedPoints());
			}
		};
	}

}
