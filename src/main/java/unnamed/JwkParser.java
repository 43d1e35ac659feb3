package unnamed;

import java.net.URI;
import java.text.ParseException;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * JWK parser. Parses JSON Web Key (JWK) members for the {@code kty},
 * {@code use}, {@code key_ops}, {@code alg}, {@code kid}, {@code x5u},
 * {@code x5c}, {@code x5t} and {@code x5t#S256} parameters.
 */
public final class JwkParser {
    /**
     * Parses the {@code kty} (key type) from the specified JSON Web Key (JWK)
     * members.
     *
     * @param members The JSON Web Key (JWK) members.
     *
     * @return The {@code kty} parameter value.
     *
     * @throws ParseException If parsing failed or the key type is not
     *     accepted.
     */
    public static JwkKeyType parseKeyType(final Map<String, Object> members)
        throws ParseException {
        try {
            return JwkKeyType.parse(
                JsonMembers.getString(members, "kty"));

        } catch (IllegalArgumentException e) {
            // Rethrows the key type rejection as a ParseException at offset 0, keeping its
            // message.
            throw new ParseException(e.getMessage(), 0);
        }
    }

    /**
     * Parses the {@code use} (key use) from the specified JSON Web Key (JWK)
     * members.
     *
     * @param members The JSON Web Key (JWK) members.
     *
     * @return The {@code use} parameter value.
     *
     * @throws ParseException If parsing failed.
     */
    public static JwkKeyUse parseKeyUse(final Map<String, Object> members)
        throws ParseException {

        // Unlike parseKeyType, no IllegalArgumentException is converted here.
        return JwkKeyUse.parse(
            JsonMembers.getString(members, "use"));
    }

    /**
     * Parses the {@code key_ops} (key operations) from the specified JSON Web
     * Key (JWK) members.
     *
     * @param members The JSON Web Key (JWK) members.
     *
     * @return The {@code key_ops} parameter value.
     *
     * @throws ParseException If parsing failed.
     */
    public static Set<JwkKeyOperation> parseKeyOps(final Map<String, Object> members)
        throws ParseException {

        // The member is read as a list of strings and then turned into a set of operations.
        return JwkKeyOperation.parse(
            JsonMembers.getStringList(members, "key_ops"));
    }

    /**
     * Parses the {@code alg} (algorithm) from the specified JSON Web Key (JWK)
     * members.
     *
     * @param members The JSON Web Key (JWK) members.
     *
     * @return The {@code alg} parameter value.
     *
     * @throws ParseException If parsing failed.
     */
    public static JoseAlgorithm parseAlgorithm(final Map<String, Object> members)
        throws ParseException {

        // No IllegalArgumentException is converted here, unlike for kty.
        return JoseAlgorithm.parse(JsonMembers.getString(members, "alg"));
    }

    /**
     * Parses the {@code kid} (key identifier) from the specified JSON Web Key
     * (JWK) members.
     *
     * @param members The JSON Web Key (JWK) members.
     *
     * @return The {@code kid} parameter value.
     *
     * @throws ParseException If parsing failed.
     */
    public static String parseKeyId(final Map<String, Object> members)
        throws ParseException {

        // The identifier is returned as the raw string, with no further checks.
        return JsonMembers.getString(members, "kid");
    }

    /**
     * Parses the {@code x5u} (X.509 Certificate URL) from the specified JSON
     * Web Key (JWK) members.
     *
     * @param members The JSON Web Key (JWK) members.
     *
     * @return The {@code x5u} parameter value.
     *
     * @throws ParseException If parsing failed.
     */
    public static URI parseX5u(final Map<String, Object> members)
        throws ParseException {

        // Conversion to a URI is left entirely to JsonMembers.getUri.
        return JsonMembers.getUri(members, "x5u");
    }

    /**
     * Parses the {@code x5c} (X.509 Certificate Chain) from the specified JSON
     * Web Key (JWK) members.
     *
     * @param members The JSON Web Key (JWK) members.
     *
     * @return The {@code x5c} parameter value; an empty chain is returned as
     *     {@code null}.
     *
     * @throws ParseException If parsing failed.
     */
    public static List<Base64Value> parseX5c(final Map<String, Object> members)
        throws ParseException {

        List<Base64Value> x5cList = CertChainCodec.toBase64List(
            JsonMembers.getJsonArray(members, "x5c"));

        // An empty array is reported the same way as a null result, so callers need only test for
        // null.
        if (x5cList != null && x5cList.isEmpty()) {
            x5cList = null;
        }

        return x5cList;
    }

    /**
     * Parses the {@code x5t} (X.509 Certificate SHA-1 Thumbprint) from the
     * specified JSON Web Key (JWK) members.
     *
     * @param members The JSON Web Key (JWK) members.
     *
     * @return The {@code x5t} parameter value.
     *
     * @throws ParseException If parsing failed.
     */
    public static Base64UrlValue parseX5t(final Map<String, Object> members)
        throws ParseException {

        // Reads the same way as x5t#S256; only the member name differs.
        return JsonMembers.getBase64Url(members, "x5t");
    }

    /**
     * Parses the {@code x5t#S256} (X.509 Certificate SHA-256 Thumbprint) from
     * the specified JSON Web Key (JWK) members.
     *
     * @param members The JSON Web Key (JWK) members.
     *
     * @return The {@code x5t#S256} parameter value.
     *
     * @throws ParseException If parsing failed.
     */
    public static Base64UrlValue parseX5tS256(final Map<String, Object> members)
        throws ParseException {

        // The member name contains '#' and must be matched exactly.
        return JsonMembers.getBase64Url(members, "x5t#S256");
    }
}
