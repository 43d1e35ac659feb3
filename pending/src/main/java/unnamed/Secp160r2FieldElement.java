package unnamed;

import java.math.BigInteger;

/**
 * Field element modulo Q held as an int array of five limbs (160 bits). Every operation writes
 * into a new array and returns a new element, leaving this one unchanged.
 */
public class Secp160r2FieldElement extends st3.b
{
    public static final BigInteger Q = new BigInteger(1, y54.b("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFAC73"));
    public int[] x;

    public Secp160r2FieldElement()
    {
        this.x = qz3.d();
    }

    public Secp160r2FieldElement(BigInteger x)
    {
        // Accepts only 0 <= x < Q; null and negative values throw.
        if (x == null || x.signum() < 0 || x.compareTo(Q) >= 0)
        {
            throw new IllegalArgumentException("x value invalid for SecP160R2FieldElement");
        }

        this.x = hv3.c(x);
    }

    public Secp160r2FieldElement(int[] x)
    {
        // Stores the array itself, so later writes to it change this element.
        this.x = x;
    }

    @Override
    public boolean h()
    {
        return qz3.j(x);
    }

    @Override
    public boolean i()
    {
        return qz3.k(x);
    }

    @Override
    public boolean s()
    {
        return qz3.h(x, 0) == 1;
    }

    @Override
    public BigInteger t()
    {
        return qz3.u(x);
    }

    @Override
    public int f()
    {
        return Q.bitLength();
    }

    @Override
    public st3 a(st3 b)
    {
        int[] z = qz3.d();
        hv3.a(this.x, ((Secp160r2FieldElement)b).x, z);
        return new Secp160r2FieldElement(z);
    }

    @Override
    public st3 b()
    {
        int[] z = qz3.d();
        hv3.b(x, z);
        return new Secp160r2FieldElement(z);
    }

    @Override
    public st3 r(st3 b)
    {
        int[] z = qz3.d();
        hv3.o(this.x, ((Secp160r2FieldElement)b).x, z);
        return new Secp160r2FieldElement(z);
    }

    @Override
    public st3 j(st3 b)
    {
        int[] z = qz3.d();
        hv3.f(this.x, ((Secp160r2FieldElement)b).x, z);
        return new Secp160r2FieldElement(z);
    }

    @Override
    public st3 d(st3 b)
    {
        int[] z = qz3.d();
        hv3.d(((Secp160r2FieldElement)b).x, z);
        // z is both input and output of hv3.f here.
        hv3.f(z, this.x, z);
        return new Secp160r2FieldElement(z);
    }

    @Override
    public st3 g()
    {
        int[] z = qz3.d();
        hv3.d(x, z);
        return new Secp160r2FieldElement(z);
    }

    @Override
    public st3 n()
    {
        // Square root through a fixed chain of squarings and multiplications; null if none exists.
        int[] x = this.x;

        // Inputs for which qz3.k or qz3.j holds are returned as they are, with no chain.
        if (qz3.k(x) || qz3.j(x))
        {
            return this;
        }

        int[] t1 = qz3.d();
        hv3.m(x, t1);
        hv3.f(t1, x, t1);

        int[] t2 = qz3.d();
        hv3.m(t1, t2);
        hv3.f(t2, x, t2);

        int[] t3 = qz3.d();
        hv3.m(t2, t3);
        hv3.f(t3, x, t3);

        int[] t4 = qz3.d();
        hv3.n(t3, 3, t4);
        hv3.f(t4, t2, t4);

        hv3.n(t4, 7, t3);
        hv3.f(t3, t4, t3);

        hv3.n(t3, 3, t4);
        hv3.f(t4, t2, t4);

        int[] t5 = qz3.d();
        hv3.n(t4, 14, t5);
        hv3.f(t5, t3, t5);

        hv3.n(t5, 31, t3);
        hv3.f(t3, t5, t3);

        hv3.n(t3, 62, t5);
        hv3.f(t5, t3, t5);

        hv3.n(t5, 3, t3);
        hv3.f(t3, t2, t3);

        hv3.n(t3, 18, t3);
        hv3.f(t3, t4, t3);

        hv3.n(t3, 2, t3);
        hv3.f(t3, x, t3);

        hv3.n(t3, 3, t3);
        hv3.f(t3, t1, t3);

        hv3.n(t3, 6, t3);
        hv3.f(t3, t2, t3);

        hv3.n(t3, 2, t3);
        hv3.f(t3, x, t3);

        // The candidate is squared and compared with x. A mismatch means x has no square root, so
        // callers must handle null.
        hv3.m(t3, t1);

        return qz3.f(x, t1) ? new Secp160r2FieldElement(t3) : null;
    }

    @Override
    public boolean equals(Object other)
    {
        if (other == this)
        {
            return true;
        }

        if (!(other instanceof Secp160r2FieldElement))
        {
            return false;
        }

        Secp160r2FieldElement o = (Secp160r2FieldElement)other;
        // Equal limb arrays mean equal elements.
        return qz3.f(this.x, o.x);
    }

    @Override
    public int hashCode()
    {
        // Uses the same five limbs that equals compares, so equal elements hash alike.
        return Q.hashCode() ^ d54.H(this.x, 0, 5);
    }

    @Override
    public st3 o()
    {
        int[] z = qz3.d();
        hv3.m(x, z);
        return new Secp160r2FieldElement(z);
    }

    @Override
    public st3 m()
    {
        int[] z = qz3.d();
        hv3.h(x, z);
        return new Secp160r2FieldElement(z);
    }
}
