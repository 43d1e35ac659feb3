/*
 * Makes odd-parity DES-EDE keys that pass the DesedeKeys checks. initKey must run first to set
 * keySize and random.
 */
package unnamed;

public class DesedeKeyGenerator
extends SymmetricKeyGenerator {
    @Override
    public byte[] generateKey() {
        byte[] keyBytes = new byte[this.keySize];
        int attempts = 0;
        do {
            this.random.nextBytes(keyBytes);
            DesKeys.setOddParity(keyBytes);
        } while (++attempts < 20 && (DesedeKeys.isWeakKey(keyBytes, 0, keyBytes.length) || !DesedeKeys.isRealEdeKey(keyBytes, 0)));
        if (!DesedeKeys.isWeakKey(keyBytes, 0, keyBytes.length) && DesedeKeys.isRealEdeKey(keyBytes, 0)) {
            return keyBytes;
        }
        throw new IllegalStateException("Unable to generate DES-EDE key");
    }

    @Override
    public void initKey(KeyGenParams params) {
        this.random = params.getRandom();
        // Bits round up to bytes. 0 bits or 168 bits (21 bytes) become 24 bytes, 112 bits (14
        // bytes) become 16, 128 and 192 bits stay as they are, and any other size throws.
        int n = (params.getStrength() + 7) / 8;
        this.keySize = n;
        if (n != 0 && n != 21) {
            if (n != 14) {
                if (n != 24 && n != 16) {
                    throw new IllegalArgumentException("DESede key must be 192 or 128 bits long.");
                }
            } else {
                this.keySize = 16;
            }
        } else {
            this.keySize = 24;
        }
    }
}
