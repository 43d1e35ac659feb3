/*
 * Wraps a secret key by RSA-OAEP encrypting its encoded bytes under a public key, with SHA-256 for
 * both the digest and MGF1 and the default empty label. Every failure comes back as a
 * KeyWrapException.
 */
package unnamed;

import java.security.AlgorithmParameters;
import java.security.Provider;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.MGF1ParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

public class RsaOaepKeyWrap {

    public static byte[] wrapKey(RSAPublicKey publicKey, SecretKey keyToWrap, Provider providerName) throws KeyWrapException {
		try {
	    	AlgorithmParameters algPar = JceHelper.getAlgorithmParameters("OAEP", providerName);
			OAEPParameterSpec spec = new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT);
	    	algPar.init(spec);

	    	Cipher cipher = CipherFactory.getCipher("RSA/ECB/OAEPWithSHA-256AndMGF1Padding", providerName);
	        cipher.init(Cipher.ENCRYPT_MODE, publicKey, algPar);
	        // OAEP with SHA-256 leaves at most k − 66 bytes for the key, k being the modulus size
	        // in bytes, so a 2048-bit key takes up to 190 bytes.
	        return cipher.doFinal(keyToWrap.getEncoded());
		} catch (IllegalBlockSizeException ibse){
			throw new KeyWrapException("RSA block size exception: The RSA key is too short, try a longer one", ibse);
		} catch(Exception e) {
			throw new KeyWrapException(e.getMessage(), e);
		}
    }

}
