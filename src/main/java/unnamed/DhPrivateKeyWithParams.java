/*
 * Diffie-Hellman private key that is also a DhKey, returning KeyParameters from getParameters.
 */
package unnamed;

import java.math.BigInteger;

import javax.crypto.interfaces.DHPrivateKey;

public interface DhPrivateKeyWithParams extends DhKey, DHPrivateKey {
  @Override
  BigInteger getX();

  @Override
  KeyParameters getParameters();
}
