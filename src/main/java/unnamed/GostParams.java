/*
 * Interface exposing a GOST3410 public key parameter set spec and three parameter-set names as
 * strings; an implementer supplies all four.
 */
package unnamed;

import org.bouncycastle.jce.spec.GOST3410PublicKeyParameterSetSpec;

/**
 * GOST R 34.10 key parameters: the public key parameter set and the names of the key, encryption
 * and digest parameter sets.
 */
public interface GostParams {
    GOST3410PublicKeyParameterSetSpec getPublicKeyParams();

    String getDigestParamSet();

    String getEncryptionParamSet();

    String getKeyName();
}
