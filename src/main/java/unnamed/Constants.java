/*
 * Non-instantiable holder of shared constants: a fixed locale and aliases for BigInteger zero and
 * one.
 */
package unnamed;

import java.math.BigInteger;
import java.util.Locale;

public final class Constants {

    /** Locale used to format money, so amounts look the same whatever the device language. */
    public static final Locale supportLocale = Locale.US;

    public static final BigInteger ZERO = BigInteger.ZERO;
    public static final BigInteger ONE = BigInteger.ONE;

    private Constants() {
    }
}
