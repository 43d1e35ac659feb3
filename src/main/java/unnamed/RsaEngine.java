/*
 * Runs RSA on byte blocks through RsaCore, which converts between bytes and BigInteger and
 * performs the core operation. init must run first, because it sets the key and a random source
 * that is kept only for private keys. For a private key that carries its public exponent,
 * transform blinds the input, unblinds the result, and verifies it by applying the public exponent
 * again.
 */
package unnamed;

import java.math.BigInteger;
import java.security.SecureRandom;

public class RsaEngine
implements CodecStage {
    public static final BigInteger ONE = BigInteger.valueOf(1L);
    public RsaKey keyParameters;
    public SecureRandom random;
    public RsaCore core = new RsaCore();

    @Override
    public int getBlockSize() {
        return this.core.getBlockSize();
    }

    @Override
    public int getOutputSize() {
        return this.core.getOutputSize();
    }

    @Override
    public byte[] transform(byte[] input, int offset, int length) {
        // A null key means init never ran, so transform throws instead.
        if (this.keyParameters != null) {
            BigInteger value = this.core.convertInput(input, offset, length);
            BigInteger result;
            RsaKey key = this.keyParameters;
            BigInteger publicExponent;
            if (key instanceof RsaPrivateKey && (publicExponent = ((RsaPrivateKey) key).getPublicExponent()) != null) {
                BigInteger modulus = ((RsaPrivateKey) key).getModulus();
                // blind the input with a random factor before the private operation
                BigInteger blindFactor = BigIntegerUtils.randomInRange(ONE, modulus.subtract(ONE), this.random);
                // The blinded value is r^e times the input mod n, where r is the random factor, so
                // core.process never sees the raw input.
                BigInteger blinded = blindFactor.modPow(publicExponent, modulus).multiply(value).mod(modulus);
                result = this.core.process(blinded).multiply(BigIntegerUtils.modInverse(modulus, blindFactor)).mod(modulus);
                // Raising the result to the public exponent must give back the input. Any mismatch
                // throws instead of returning output.
                if (!value.equals(result.modPow(publicExponent, modulus))) {
                    throw new IllegalStateException("RSA engine faulty decryption/signing detected");
                }
            } else {
                result = this.core.process(value);
            }
            return this.core.convertOutput(result);
        }
        throw new IllegalStateException("RSA engine not initialised");
    }

    @Override
    public void init(boolean forEncryption, CodecConfig params) {
        this.core.init(forEncryption, params);
        if (params instanceof RandomizedParameters) {
            RandomizedParameters randomizedParameters = (RandomizedParameters) params;
            this.keyParameters = (RsaKey) randomizedParameters.getParameters();
            if (this.keyParameters instanceof RsaPrivateKey) {
                this.random = randomizedParameters.getRandom();
                return;
            }
        } else {
            this.keyParameters = (RsaKey) params;
            if (this.keyParameters instanceof RsaPrivateKey) {
                this.random = CryptoServices.getSecureRandom();
                return;
            }
        }
        // Keys other than private ones need no random source, so any earlier source is cleared.
        this.random = null;
    }
}
