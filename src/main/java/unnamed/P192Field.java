/*
 * Static helper that hands random field words straight to Bouncy Castle's secp192k1 field routine.
 */
package unnamed;

import java.security.SecureRandom;
import org.bouncycastle.math.ec.custom.sec.SecP192K1Field;

public final class P192Field {
    private P192Field() {
    }

    /** Fills z with a uniformly random element of the P192FieldElement field. */
    public static void random(SecureRandom random, int[] z) {
        SecP192K1Field.random(random, z);
    }
}
