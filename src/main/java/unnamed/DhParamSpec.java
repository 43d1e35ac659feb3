/*
 * Extends the JCE Diffie-Hellman parameter spec, which keeps the prime, generator and l. It adds
 * an order, a cofactor, a value m stored as privateValueLength, and optional validation data, and
 * converts to and from DhParameters.
 */
package unnamed;

import java.math.BigInteger;

import javax.crypto.spec.DHParameterSpec;

public class DhParamSpec extends DHParameterSpec {
    public final BigInteger order;
    public final BigInteger cofactor;
    public final int privateValueLength;
    public IndexedBytes validationParams;

    public DhParamSpec(BigInteger prime, BigInteger order, BigInteger g, BigInteger j, int lparam) {
        // Delegates with m = 0.
        this(prime, order, g, j, 0, lparam);
    }

    public DhParamSpec(BigInteger prime, BigInteger order, BigInteger g, BigInteger j, int m, int lparam) {
        super(prime, g, lparam);
        this.order = order;
        this.cofactor = j;
        this.privateValueLength = m;
    }

    public DhParamSpec(DhParameters params) {
        this(params.getP(), params.getQ(), params.getG(), params.getJ(), params.getM(), params.getL());
        // validationParams stays null for specs built from the BigInteger constructors.
        this.validationParams = params.getValidationParameters();
    }

    public DhParameters toParameters() {
        return new DhParameters(getP(), getG(), this.order, this.privateValueLength, getL(), this.cofactor, this.validationParams);
    }

    public BigInteger getOrder() {
        return this.order;
    }
}
