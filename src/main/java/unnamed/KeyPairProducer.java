/*
 * Key-pair generator contract that takes its settings through init and then produces key pairs.
 */
package unnamed;

public interface KeyPairProducer {
    void init(KeyGenParams params);

    AsymmetricKeyPair generateKeyPair();
}
