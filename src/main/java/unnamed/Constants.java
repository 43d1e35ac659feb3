package unnamed;

import java.math.BigInteger;

public final class Constants {
    private Constants() {
    }

    public static final BigInteger ZERO = BigInteger.ZERO;
    public static final BigInteger ONE = BigInteger.ONE;
}
