/*
 * Holds elliptic-curve domain parameters as an AlgorithmParameterSpec: a curve, a generator, an
 * order, a cofactor and an optional seed. Both constructors normalize the generator before storing
 * it. Equality and hashing look only at the curve and the generator.
 */
package unnamed;

import java.math.BigInteger;
import java.security.spec.AlgorithmParameterSpec;

public class DomainParameters implements AlgorithmParameterSpec
{
    public CurveField curve;
    public Point2  generator;
    public BigInteger  order;
    public BigInteger  cofactor;
    public byte[]      seed;

    /**
     * This short form sets the cofactor to 1 and leaves the seed null.
     */
    public DomainParameters(
            CurveField curve,
            Point2  generator,
            BigInteger  order)
    {
        this.curve = curve;
        this.generator = generator.normalize();
        this.order = order;
        this.cofactor = BigInteger.valueOf(1);
        this.seed = null;
    }

    public DomainParameters(
            CurveField curve,
            Point2  generator,
            BigInteger  order,
            BigInteger  cofactor,
            byte[]      seed)
    {
        this.curve = curve;
        this.generator = generator.normalize();
        this.order = order;
        this.cofactor = cofactor;
        this.seed = seed;
    }

    public CurveField getCurve()
    {
        return curve;
    }

    public Point2 getGenerator()
    {
        return generator;
    }

    public BigInteger getCofactor()
    {
        return cofactor;
    }

    public BigInteger getOrder()
    {
        return order;
    }

    public byte[] getSeed()
    {
        return seed;
    }

    @Override
    public boolean equals(
            Object  o)
    {
        // A null argument fails instanceof, so equals(null) returns false.
        if (!(o instanceof DomainParameters))
        {
            return false;
        }

        DomainParameters other = (DomainParameters)o;

        // Uses the curve's and point's own typed equality checks.
        return this.getCurve().equals(other.getCurve()) && this.getGenerator().equals(other.getGenerator());
    }

    @Override
    public int hashCode()
    {
        // Uses the same two fields as equals, so order, cofactor and seed affect neither.
        return this.getCurve().hashCode() ^ this.getGenerator().hashCode();
    }
}
