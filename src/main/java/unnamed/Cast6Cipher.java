/*
 * Implements a 16-byte block cipher. Key setup in n fills two 24-by-8 constant tables and runs an
 * eight-word state through them to derive 48 masking words and 48 five-bit rotation amounts. l and
 * m unpack four words with e, pass them through encryptRounds or decryptRounds, and pack the
 * result with c. The key arrays are fields shared by every call, so n must run before l or m;
 * until then they hold zeros.
 */
package unnamed;

// In the base class, h, i and j are the three round functions, e reads a word from bytes and c writes one.
public final class Cast6Cipher extends kf3 {

    /**
     * Twelve rows of four masking words, with row r at indices 4r to 4r+3. n fills them and both
     * round methods read them.
     */
    public int[] maskingKeys;
    /**
     * Same twelve-by-four layout as maskingKeys, but each entry is masked to 0..31.
     */
    public int[] rotationKeys;
    public int[] maskingTable;
    public int[] rotationTable;
    /**
     * Working words for key setup only. n reloads them from the key each time it runs.
     */
    public int[] state;

    public Cast6Cipher() {
        this.rotationKeys = new int[12 * 4];
        this.maskingKeys = new int[12 * 4];
        this.rotationTable = new int[24 * 8];
        this.maskingTable = new int[24 * 8];
        this.state = new int[8];
    }

    @Override
    public String getAlgorithmName() {
        return "CAST6";
    }

    @Override
    public int a() {
        // Block size in bytes. l and m each read and write exactly 16 bytes.
        return 16;
    }

    @Override
    public void reset() {
    }

    @Override
    public void n(byte[] key) {

        // Each masking entry is the previous one plus 0x6ED9EBA1, with int wraparound, so the
        // second entry is 0xC95C653A. Rotation entries step by 17 modulo 32: 19, then 4, 21, 6.
        int maskingKey = 0x5A827999;
        int q = 19;
        for (int i = 0; i < 24; i++) {
            for (int j = 0; j < 8; j++) {
                this.maskingTable[(i * 8) + j] = maskingKey;
                maskingKey += 0x6ED9EBA1;
                this.rotationTable[(i * 8) + j] = q;
                q = (q + 17) & 31;
            }
        }
        // The key is zero-padded into 64 bytes. A key over 64 bytes makes System.arraycopy throw
        // IndexOutOfBoundsException, and a null key throws NullPointerException.
        byte[] tmp = new byte[64];
        System.arraycopy(key, 0, tmp, 0, key.length);
        // Only bytes 0 to 31 are loaded into the state, so a shorter key gives trailing zero
        // words.
        for (int i = 0; i < 8; i++) {
            this.state[i] = e(tmp, i * 4);
        }
        // Step i runs two passes, using table rows 2i and then 2i+1, so the twelve steps consume
        // all 24 rows. Each line XORs one word with a round function of its neighbour, moving from
        // word 6 back around to word 7.
        for (int i = 0; i < 12; i++) {

            this.state[6] ^= h(this.state[7], this.maskingTable[(2 * i * 8) + 0], this.rotationTable[(2 * i * 8) + 0]);
            this.state[5] ^= i(this.state[6], this.maskingTable[(2 * i * 8) + 1], this.rotationTable[(2 * i * 8) + 1]);
            this.state[4] ^= j(this.state[5], this.maskingTable[(2 * i * 8) + 2], this.rotationTable[(2 * i * 8) + 2]);
            this.state[3] ^= h(this.state[4], this.maskingTable[(2 * i * 8) + 3], this.rotationTable[(2 * i * 8) + 3]);
            this.state[2] ^= i(this.state[3], this.maskingTable[(2 * i * 8) + 4], this.rotationTable[(2 * i * 8) + 4]);
            this.state[1] ^= j(this.state[2], this.maskingTable[(2 * i * 8) + 5], this.rotationTable[(2 * i * 8) + 5]);
            this.state[0] ^= h(this.state[1], this.maskingTable[(2 * i * 8) + 6], this.rotationTable[(2 * i * 8) + 6]);
            this.state[7] ^= i(this.state[0], this.maskingTable[(2 * i * 8) + 7], this.rotationTable[(2 * i * 8) + 7]);

            this.state[6] ^= h(this.state[7], this.maskingTable[(((2 * i) + 1) * 8) + 0], this.rotationTable[(((2 * i) + 1) * 8) + 0]);
            this.state[5] ^= i(this.state[6], this.maskingTable[(((2 * i) + 1) * 8) + 1], this.rotationTable[(((2 * i) + 1) * 8) + 1]);
            this.state[4] ^= j(this.state[5], this.maskingTable[(((2 * i) + 1) * 8) + 2], this.rotationTable[(((2 * i) + 1) * 8) + 2]);
            this.state[3] ^= h(this.state[4], this.maskingTable[(((2 * i) + 1) * 8) + 3], this.rotationTable[(((2 * i) + 1) * 8) + 3]);
            this.state[2] ^= i(this.state[3], this.maskingTable[(((2 * i) + 1) * 8) + 4], this.rotationTable[(((2 * i) + 1) * 8) + 4]);
            this.state[1] ^= j(this.state[2], this.maskingTable[(((2 * i) + 1) * 8) + 5], this.rotationTable[(((2 * i) + 1) * 8) + 5]);
            this.state[0] ^= h(this.state[1], this.maskingTable[(((2 * i) + 1) * 8) + 6], this.rotationTable[(((2 * i) + 1) * 8) + 6]);
            this.state[7] ^= i(this.state[0], this.maskingTable[(((2 * i) + 1) * 8) + 7], this.rotationTable[(((2 * i) + 1) * 8) + 7]);

            // Row i of rotationKeys takes the low five bits of words 0, 2, 4 and 6. Row i of
            // maskingKeys takes words 7, 5, 3 and 1.
            this.rotationKeys[(4 * i) + 0] = this.state[0] & 31;
            this.rotationKeys[(4 * i) + 1] = this.state[2] & 31;
            this.rotationKeys[(4 * i) + 2] = this.state[4] & 31;
            this.rotationKeys[(4 * i) + 3] = this.state[6] & 31;
            this.maskingKeys[(4 * i) + 0] = this.state[7];
            this.maskingKeys[(4 * i) + 1] = this.state[5];
            this.maskingKeys[(4 * i) + 2] = this.state[3];
            this.maskingKeys[(4 * i) + 3] = this.state[1];
        }
    }

    /**
     * Key rows are walked from 11 down to 0. A reversed-order round undoes a forward round with the
     * same key row, so this exactly inverts encryptRounds, and the other way round.
     */
    public final void decryptRounds(int A, int B, int C, int D, int[] result) {


        // i = 0 uses key row 11 (entries 44 to 47), down to row 6 at i = 5. The C, B, A, D order
        // here reverses the D, A, B, C steps that encryptRounds applies to those rows. Each step
        // XORs a word with a function of a word that the step does not change, so repeating the
        // step cancels it.
        for (int i = 0; i < 6; i++) {
            C ^= h(D, this.maskingKeys[(11 - i) * 4], this.rotationKeys[(11 - i) * 4]);
            B ^= i(C, this.maskingKeys[ ((11 - i) * 4) + 1], this.rotationKeys[((11 - i) * 4) + 1]);
            A ^= j(B, this.maskingKeys[((11 - i) * 4) + 2], this.rotationKeys[((11 - i) * 4) + 2]);
            D ^= h(A, this.maskingKeys[((11 - i) * 4) + 3], this.rotationKeys[((11 - i) * 4) + 3]);
        }
        // i = 6 uses row 5, down to row 0 at i = 11, undoing the C, B, A, D steps that
        // encryptRounds applies to rows 0 to 5.
        for (int i = 6; i < 12; i++) {
            D ^= h(A, this.maskingKeys[((11 - i) * 4) + 3], this.rotationKeys[((11 - i) * 4) + 3]);
            A ^= j(B, this.maskingKeys[((11 - i) * 4) + 2], this.rotationKeys[((11 - i) * 4) + 2]);
            B ^= i(C, this.maskingKeys[((11 - i) * 4) + 1], this.rotationKeys[((11 - i) * 4) + 1]);
            C ^= h(D, this.maskingKeys[(11 - i) * 4], this.rotationKeys[(11 - i) * 4]);
        }
        result[0] = A;
        result[1] = B;
        result[2] = C;
        result[3] = D;
    }

    /**
     * Key rows are walked from 0 up to 11. The first six rounds update C, B, A, D and the last
     * six apply the same steps in reverse order.
     */
    public final void encryptRounds(int A, int B, int C, int D, int[] result) {

        for (int i = 0; i < 6; i++) {
            C ^= h(D, this.maskingKeys[i * 4 ], this.rotationKeys[i * 4]);
            B ^= i(C, this.maskingKeys[ (i * 4) + 1], this.rotationKeys[(i * 4) + 1]);
            A ^= j(B, this.maskingKeys[(i * 4) + 2], this.rotationKeys[(i * 4) + 2]);
            D ^= h(A, this.maskingKeys[(i * 4) + 3], this.rotationKeys[(i * 4) + 3]);
        }
        for (int i = 6; i < 12; i++) {
            D ^= h(A, this.maskingKeys[(i * 4) + 3], this.rotationKeys[(i * 4) + 3]);
            A ^= j(B, this.maskingKeys[(i * 4) + 2], this.rotationKeys[(i * 4) + 2]);
            B ^= i(C, this.maskingKeys[(i * 4) + 1], this.rotationKeys[(i * 4) + 1]);
            C ^= h(D, this.maskingKeys[i * 4], this.rotationKeys[i * 4]);
        }
        result[0] = A;
        result[1] = B;
        result[2] = C;
        result[3] = D;
    }

    @Override
    public int l(byte[] in, int inOffset, byte[] out, int outOffset) {
        // All four input words are read before any output is written, so in and out may be the
        // same array at the same offset.
        int[] res = new int[4];
        encryptRounds(e(in, inOffset), e(in, inOffset + 4), e(in, inOffset + 8),
                e(in, inOffset + 12), res);
        c(res[0], out, outOffset);
        c(res[1], out, outOffset + 4);
        c(res[2], out, outOffset + 8);
        c(res[3], out, outOffset + 12);
        return 16;
    }

    @Override
    public int m(byte[] in, int inOffset, byte[] out, int outOffset) {
        // Restores the plaintext only when n has set the same key that was used to encrypt.
        int[] res = new int[4];
        decryptRounds(e(in, inOffset), e(in, inOffset + 4), e(in, inOffset + 8),
                e(in, inOffset + 12), res);
        c(res[0], out, outOffset);
        c(res[1], out, outOffset + 4);
        c(res[2], out, outOffset + 8);
        c(res[3], out, outOffset + 12);
        return 16;
    }
}
