package unnamed;

/**
 * Class containing the result of an encryption operation.
 */
public final class AeadResult {
    /**
     * Both arrays are stored and returned without copying, so changes made through either
     * reference are visible to every holder.
     */
    public final byte[] authTag;
    public final byte[] cipherText;

    /**
     * Constructs an instance of {@code AeadResult}.
     *
     * @param cipherText the cipher text.
     * @param authTag    the authentication tag.
     */
    public AeadResult(byte[] cipherText, byte[] authTag) {
        // Null checks are done per field, and the constructor throws before the object can be
        // used.
        if (cipherText == null) {
            throw new IllegalArgumentException("The cipher text must not be null");
        }
        this.cipherText = cipherText;
        if (authTag == null) {
            throw new IllegalArgumentException("The authentication tag must not be null");
        }
        this.authTag = authTag;
    }

    /**
     * Returns the authentication tag.
     *
     * @return the authentication tag.
     */
    public byte[] getAuthTag() {
        return authTag;
    }

    /**
     * Returns the cipher text.
     *
     * @return the cipher text.
     */
    public byte[] getCipherText() {
        return cipherText;
    }
}
