/*
 * Performs point arithmetic on curve points whose coordinates are BinaryFieldElement values backed
 * by int arrays, extending Point2.CurvePointBase. add and twice are the core: threefold and
 * twicePlus are built as twice().add(...), and add falls back to twice when its operands are the
 * same object or both computed differences are zero. Both core methods carry a third coordinate in
 * a one-element zs array and skip steps when Z1IsOne or Z2IsOne is set. Scratch arrays from
 * IntArrayOps are reused for several named quantities, so the order of the steps matters.
 */
package unnamed;

public class BinaryCurvePoint
    extends Point2.CurvePointBase
{
    public BinaryCurvePoint(CurveField c, ECFieldElement x, ECFieldElement y)
    {
    	super(c, x, y);
    }

    /**
     * zs carries the extra coordinate; twice and add each build it as a one-element array.
     */
    public BinaryCurvePoint(CurveField c, ECFieldElement x, ECFieldElement y, ECFieldElement[] zs)
    {
    	super(c, x, y, zs);
    }

    @Override
	public Point2 threefold()
    {
        // Returns this unchanged when u() or c.i() holds; otherwise the triple is the doubling of
        // this plus this.
        if (u() || c.i())
        {
            return this;
        }

        return twice().add(this);
    }

    @Override
	public Point2 twice()
    {
        if (u())
        {
            return this;
        }

        CurveField curve = i();

        // The fields c, b and d[0] are cast to BinaryFieldElement, so each must be of that type or
        // a ClassCastException follows.
        BinaryFieldElement Y1 = (BinaryFieldElement)this.c;
        if (Y1.i())
        {
            // A point with Y == 0 doubles to infinity
            return curve.u();
        }

        BinaryFieldElement X1 = (BinaryFieldElement)this.b, Z1 = (BinaryFieldElement)d[0];

        int[] t1 = IntArrayOps.d();
        int[] t2 = IntArrayOps.d();

        int[] Y1Squared = IntArrayOps.d();
        FieldArithmetic.m(Y1.g, Y1Squared);

        int[] T = IntArrayOps.d();
        FieldArithmetic.m(Y1Squared, T);

        // With Z1IsOne, Z1Squared points at Z1.g itself instead of t2; it is only read after this,
        // so Z1 is left unchanged.
        boolean Z1IsOne = Z1.h();
        int[] Z1Squared = Z1.g;
        if (!Z1IsOne)
        {
            Z1Squared = t2;
            FieldArithmetic.m(Z1.g, Z1Squared);
        }

        FieldArithmetic.o(X1.g, Z1Squared, t1);

        // M is t2, which also held Z1Squared when Z1 is not one; t1 has already been taken from
        // Z1Squared, so nothing still needs the old value.
        int[] M = t2;
        FieldArithmetic.a(X1.g, Z1Squared, M);
        FieldArithmetic.f(M, t1, M);
        FieldArithmetic.l(IntArrayOps.b(M, M, M), M);

        // S reuses the Y1Squared array, so T has to be taken from Y1Squared before this point, as
        // it is above.
        int[] S = Y1Squared;
        FieldArithmetic.f(Y1Squared, X1.g, S);
        FieldArithmetic.l(Nat.M(5, S, 2, 0), S);

        FieldArithmetic.l(Nat.N(5, T, 3, 0, t1), t1);

        BinaryFieldElement X3 = new BinaryFieldElement(T);
        FieldArithmetic.m(M, X3.g);
        FieldArithmetic.o(X3.g, S, X3.g);
        FieldArithmetic.o(X3.g, S, X3.g);

        BinaryFieldElement Y3 = new BinaryFieldElement(S);
        FieldArithmetic.o(S, X3.g, Y3.g);
        FieldArithmetic.f(Y3.g, M, Y3.g);
        FieldArithmetic.o(Y3.g, t1, Y3.g);

        BinaryFieldElement Z3 = new BinaryFieldElement(M);
        FieldArithmetic.p(Y1.g, Z3.g);
        if (!Z1IsOne)
        {
            FieldArithmetic.f(Z3.g, Z1.g, Z3.g);
        }

        return new BinaryCurvePoint(curve, X3, Y3, new ECFieldElement[]{ Z3 });
    }

    @Override
	public Point2 twicePlus(Point2 b)
    {
        // Reference test only: an equal but separate point skips this branch and goes through
        // twice().add(b).
        if (this == b)
        {
            return threefold();
        }

        if (u())
        {
            return b;
        }
        if (b.u())
        {
            return twice();
        }

        if (c.i())
        {
            return b;
        }

        return twice().add(b);
    }

    @Override
	public Point2 add(Point2 b)
    {
        if (u())
        {
            return b;
        }
        if (b.u())
        {
            return this;
        }

        if (this == b)
        {
            return twice();
        }

        CurveField curve = i();

        BinaryFieldElement X1 = (BinaryFieldElement)this.b, Y1 = (BinaryFieldElement)this.c;
        BinaryFieldElement X2 = (BinaryFieldElement)b.q(), Y2 = (BinaryFieldElement)b.r();
        BinaryFieldElement Z1 = (BinaryFieldElement)d[0];
        BinaryFieldElement Z2 = (BinaryFieldElement)b.s(0);

        int[] tt1 = IntArrayOps.e();
        int[] t2 = IntArrayOps.d();
        int[] t3 = IntArrayOps.d();
        int[] t4 = IntArrayOps.d();

        // With Z1IsOne, U2 and S2 alias X2.g and Y2.g, which are then only read; otherwise they
        // are computed into t2 and t3.
        boolean Z1IsOne = Z1.h();
        int[] U2, S2;
        if (Z1IsOne)
        {
            U2 = X2.g;
            S2 = Y2.g;
        }
        else
        {
            S2 = t3;
            FieldArithmetic.m(Z1.g, S2);

            U2 = t2;
            FieldArithmetic.f(S2, X2.g, U2);

            FieldArithmetic.f(S2, Z1.g, S2);
            FieldArithmetic.f(S2, Y2.g, S2);
        }

        // Same pattern for Z2: U1 goes into tt1 and S1 into t4 when Z2 is not one.
        boolean Z2IsOne = Z2.h();
        int[] U1, S1;
        if (Z2IsOne)
        {
            U1 = X1.g;
            S1 = Y1.g;
        }
        else
        {
            S1 = t4;
            FieldArithmetic.m(Z2.g, S1);

            U1 = tt1;
            FieldArithmetic.f(S1, X1.g, U1);

            FieldArithmetic.f(S1, Z2.g, S1);
            FieldArithmetic.f(S1, Y1.g, S1);
        }

        int[] H = IntArrayOps.d();
        FieldArithmetic.o(U1, U2, H);

        // R reuses t2; any U2 held there was last read when H was formed.
        int[] R = t2;
        FieldArithmetic.o(S1, S2, R);

        // H == 0: same x, so either the same point or its inverse
        if (IntArrayOps.k(H))
        {
            if (IntArrayOps.k(R))
            {
                return twice();
            }

            return curve.u();
        }

        // HSquared and then V occupy t3, which may hold S2; S2 was last read when R was formed.
        int[] HSquared = t3;
        FieldArithmetic.m(H, HSquared);

        int[] G = IntArrayOps.d();
        FieldArithmetic.f(HSquared, H, G);

        int[] V = t3;
        FieldArithmetic.f(HSquared, U1, V);

        FieldArithmetic.h(G, G);
        IntArrayOps.l(S1, G, tt1);

        FieldArithmetic.l(IntArrayOps.b(V, V, G), G);

        // X3 is built on t4, which may hold S1; S1 was last read in the IntArrayOps.l call just
        // above.
        BinaryFieldElement X3 = new BinaryFieldElement(t4);
        FieldArithmetic.m(R, X3.g);
        FieldArithmetic.o(X3.g, G, X3.g);

        BinaryFieldElement Y3 = new BinaryFieldElement(G);
        FieldArithmetic.o(V, X3.g, Y3.g);
        FieldArithmetic.g(Y3.g, R, tt1);
        FieldArithmetic.k(tt1, Y3.g);

        // Z3 starts from H and takes one more step for each input whose Z is not one, so with both
        // one it rests on H alone.
        BinaryFieldElement Z3 = new BinaryFieldElement(H);
        if (!Z1IsOne)
        {
            FieldArithmetic.f(Z3.g, Z1.g, Z3.g);
        }
        if (!Z2IsOne)
        {
            FieldArithmetic.f(Z3.g, Z2.g, Z3.g);
        }

        ECFieldElement[] zs = new ECFieldElement[]{ Z3 };

        return new BinaryCurvePoint(curve, X3, Y3, zs);
    }

    @Override
	public Point2 detachedCopy()
    {
        return new BinaryCurvePoint(null, getAffineXCoord(), getAffineYCoord());
    }

    @Override
	public Point2 negate()
    {
        if (u())
        {
            return this;
        }

        return new BinaryCurvePoint(a, b, c.m(), d);
    }

}
