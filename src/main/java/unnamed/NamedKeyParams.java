/*
 * Extends the domain parameters with a name, passing curve, g, n, h and seed to the superclass
 * unchanged.
 */
package unnamed;

import java.math.BigInteger;

public class NamedKeyParams extends DomainParameters {

	public String name;

	public NamedKeyParams(
		String name,
		CurveField curve,
		Point2 g,
		BigInteger n,
		BigInteger h,
		byte[] seed)
	{
		super(curve, g, n, h, seed);
		
		this.name = name;
	}

	/**
	 * return the parameter set name.
	 */
	public String getName()
	{
		return name;
	}
}
