/*
 * Non-instantiable helper that hands random element generation to SecP256K1Field, writing into the
 * caller's eight-word array z.
 */
package unnamed;

import java.security.SecureRandom;
import org.bouncycastle.math.ec.custom.sec.SecP256K1Field;

public final class FieldRandom {
    private FieldRandom() {
    }

    /** Fills z with a uniformly random element of the FieldElement field. */
    public static void random(SecureRandom random, int[] z) {
        SecP256K1Field.random(random, z);
    }
}
