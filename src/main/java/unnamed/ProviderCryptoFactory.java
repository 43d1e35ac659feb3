package unnamed;

import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;

/**
 * Implements {@link CryptoProviderFactory} by delegating calls to an underlying
 * Java security {@link Provider}. This mostly consists of doing single level passthroughs such as
 * {@code getCertificateFactory(String type)} calling {@link CertificateFactory#getInstance(String, Provider)}.
 */
public class ProviderCryptoFactory implements CryptoProviderFactory {

    /**
     * Every factory method passes this provider. It is fixed at construction.
     */
    public final Provider provider;

    /**
     * Creates an instance wrapping the specified provider. All calls will delegate to the underlying
     * provider, if the underlying provider does not support the method, an error will be thrown.
     *
     * @param provider provider to delegate to
     */
    public ProviderCryptoFactory(Provider provider) {
        this.provider = provider;
    }

    @Override
    public MessageDigest getMessageDigest(String algorithm) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance(algorithm, provider);
    }

    @Override
    public Cipher getCipher(String transform) throws NoSuchAlgorithmException, NoSuchPaddingException {
        return Cipher.getInstance(transform, provider);
    }

    @Override
    public CertificateFactory getCertificateFactory(String certificateType) throws CertificateException {
        return CertificateFactory.getInstance(certificateType, provider);
    }

    @Override
    public Signature createSignature(String signatureSpec) throws NoSuchAlgorithmException {
        return Signature.getInstance(signatureSpec, provider);
    }

    @Override
    public SecretKeyFactory getSecretKeyFactory(String keyAlgorithm) throws NoSuchAlgorithmException {
        return SecretKeyFactory.getInstance(keyAlgorithm, provider);
    }

    @Override
    public KeyFactory getKeyFactory(String keyAlgorithm) throws NoSuchAlgorithmException {
        return KeyFactory.getInstance(keyAlgorithm, provider);
    }

    @Override
    public SecureRandom getSecureRandom(String randomNumberAlgorithm) throws NoSuchAlgorithmException {
        return SecureRandom.getInstance(randomNumberAlgorithm, provider);
    }

    @Override
    public Mac getMac(String algorithm) throws NoSuchAlgorithmException {
        return Mac.getInstance(algorithm, provider);
    }

    @Override
    public AlgorithmParameters getAlgorithmParameters(String paramName) throws NoSuchAlgorithmException {
        return AlgorithmParameters.getInstance(paramName, provider);
    }

}
