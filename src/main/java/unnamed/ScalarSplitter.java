/*
 * Extends Curve with a method that splits a scalar into BigInteger parts.
 */
package unnamed;

import java.math.BigInteger;

public interface ScalarSplitter extends Curve
{
	BigInteger[] splitScalar(BigInteger k);
}
