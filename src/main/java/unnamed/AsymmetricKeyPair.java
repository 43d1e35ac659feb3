/*
 * Immutable pair of two KeyParameters, set once by the constructor; neither is checked for null.
 */
package unnamed;

public class AsymmetricKeyPair {
    public final KeyParameters publicKey;
    public final KeyParameters privateKey;

    public AsymmetricKeyPair(KeyParameters publicKey, KeyParameters privateKey) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }
}
