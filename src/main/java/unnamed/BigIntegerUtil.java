/*
 * Byte count of the magnitude alone: 255 gives 1, where toByteArray gives 2 with its sign byte.
 */
package unnamed;

import java.math.BigInteger;
import org.bouncycastle.util.BigIntegers;

public final class BigIntegerUtil {
    private BigIntegerUtil() {
    }

    public static int getUnsignedByteLength(BigInteger n) {
        return BigIntegers.getUnsignedByteLength(n);
    }
}
