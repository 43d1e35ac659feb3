/*
 * Abstracts how JCA engine objects are obtained, so one implementation chooses the provider behind
 * every digest, cipher, certificate factory, signature, key factory, random source, MAC and
 * parameter object. Each method takes the standard algorithm, transformation or type name. Each
 * declares the checked exception that the matching getInstance lookup throws.
 */
package unnamed;

import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;

/**
 * Creates JCA engine objects, all from one source of providers.
 */
public interface CryptoProviderFactory {
    MessageDigest getMessageDigest(String algorithm) throws NoSuchAlgorithmException;

    /**
     * transform is a whole transformation string such as "AES/CBC/PKCS5Padding", so an unknown
     * padding part shows up as NoSuchPaddingException.
     */
    Cipher getCipher(String transform) throws NoSuchAlgorithmException, NoSuchPaddingException;

    CertificateFactory getCertificateFactory(String certificateType) throws CertificateException;

    Signature createSignature(String signatureSpec) throws NoSuchAlgorithmException;

    SecretKeyFactory getSecretKeyFactory(String keyAlgorithm) throws NoSuchAlgorithmException;

    KeyFactory getKeyFactory(String keyAlgorithm) throws NoSuchAlgorithmException;

    SecureRandom getSecureRandom(String randomNumberAlgorithm) throws NoSuchAlgorithmException;

    Mac getMac(String algorithm) throws NoSuchAlgorithmException;

    AlgorithmParameters getAlgorithmParameters(String paramName) throws NoSuchAlgorithmException;
}
