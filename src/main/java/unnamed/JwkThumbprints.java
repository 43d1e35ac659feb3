/*
 * Computes a key thumbprint. The required key parameters are serialized to JSON, the JSON bytes
 * are hashed with the MessageDigest algorithm named by str, and the digest is wrapped through
 * Base64Value.encode. An unknown algorithm name is rethrown as a ThumbprintException built from
 * the NoSuchAlgorithmException.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;

public final class JwkThumbprints {
    public static Base64Value computeThumbprint(String str, KeyParams keyParams) throws ThumbprintException {
        return computeDigest(str, keyParams.getRequiredParams());
    }

    public static Base64Value computeDigest(String str, LinkedHashMap<String, ?> linkedHashMap) throws ThumbprintException {
        String json = JsonSerializer.toJsonString(linkedHashMap);
        try {
            MessageDigest instance = MessageDigest.getInstance(str);
            instance.update(json.getBytes(Encodings.CHARSET));
            return Base64Value.encode(instance.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new ThumbprintException("Couldn't compute JWK thumbprint: Unsupported hash algorithm: " + e.getMessage(), e);
        }
    }
}
