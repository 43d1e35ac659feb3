/*
 * Sets up the state of CipherBase for VMPC with a three-pass key schedule. P starts as the
 * identity permutation. It is then mixed by 768 swap steps over the key, 768 over the iv and 768
 * over the key again, with s carried through all three passes, and n is reset to 0 at the end. An
 * empty key or iv makes k % length throw ArithmeticException.
 */
package unnamed;

public class VmpcKsa3Engine extends CipherBase {
    @Override
    public void init(byte[] key, byte[] iv) {
        this.s = (byte) 0;
        this.P = new byte[256];
        for (int i = 0; i < 256; i++) {
            this.P[i] = (byte) i;
        }
        for (int k = 0; k < 768; k++) {
            byte prevS = this.s;
            byte[] perm = this.P;
            byte current = perm[k & 255];
            // Example: with s=0, k=0, P identity and key[0]=5, the new s is P[5]=5, then P[0] and
            // P[5] swap; & 255 keeps each index within 0 to 255 despite signed byte sums.
            this.s = perm[((prevS + current) + key[k % key.length]) & 255];
            byte swapped = perm[this.s & 255];
            perm[k & 255] = swapped;
            perm[this.s & 255] = current;
        }
        for (int k = 0; k < 768; k++) {
            byte prevS = this.s;
            byte[] perm = this.P;
            byte current = perm[k & 255];
            this.s = perm[((prevS + current) + iv[k % iv.length]) & 255];
            byte swapped = perm[this.s & 255];
            perm[k & 255] = swapped;
            perm[this.s & 255] = current;
        }
        for (int k = 0; k < 768; k++) {
            byte prevS = this.s;
            byte[] perm = this.P;
            byte current = perm[k & 255];
            this.s = perm[((prevS + current) + key[k % key.length]) & 255];
            byte swapped = perm[this.s & 255];
            perm[k & 255] = swapped;
            perm[this.s & 255] = current;
        }
        this.n = (byte) 0;
    }

    @Override
    public String getAlgorithmName() {
        return "VMPC-KSA3";
    }
}
