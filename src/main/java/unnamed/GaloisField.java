/*
 * Exposes Bouncy Castle's GF2mField under this name, passing the degree and polynomial through
 * unchanged.
 */
package unnamed;

import org.bouncycastle.pqc.math.linearalgebra.GF2mField;

/**
 * The finite field GF(2^m) given by its degree and field polynomial.
 */
public class GaloisField extends GF2mField {
    public GaloisField(int degree, int polynomial) {
        super(degree, polynomial);
    }
}
