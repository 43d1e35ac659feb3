/*
 * Holds the key bytes by reference; the constructor neither copies them nor checks their length.
 */
package unnamed;

/**
 * X25519 public key: the 32-byte u coordinate.
 */
public class PublicKeyParams extends KeyParameters {
    public final byte[] data;

    public PublicKeyParams(byte[] data) {
        this.data = data;
    }
}
