/*
 * Non-instantiable holder that exposes BigInteger.ONE under a curve-specific class name.
 */
package unnamed;

import java.math.BigInteger;

public final class CurveConstants {
    private CurveConstants() {
    }

    public static final BigInteger ONE = BigInteger.ONE;
}
