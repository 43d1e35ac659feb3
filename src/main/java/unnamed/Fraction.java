/*
 * Pair of BigInteger numerator and denominator, stored exactly as passed, with no reduction.
 */
package unnamed;

import java.math.BigInteger;

public class Fraction {
	public final BigInteger numerator;
	public final BigInteger denominator;

	public Fraction(BigInteger numerator, BigInteger denominator) {
		this.numerator = numerator;
		this.denominator = denominator;
	}
}
