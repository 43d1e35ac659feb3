/*
 * Adapts Bouncy Castle's CAST5Engine so that a subclass supplies the block size, key schedule and
 * block transforms through four abstract hooks. The inherited init and processBlock reach the
 * subclass through the overridden getBlockSize, setKey, encryptBlock and decryptBlock, which only
 * forward to a, n, l and m. The final methods h, i, j, e and c expose the engine's protected round
 * functions and big-endian word conversions, so a subclass can build its rounds from the same
 * primitives.
 */
package unnamed;

import org.bouncycastle.crypto.engines.CAST5Engine;

/**
 * Base of the CAST block ciphers: keeps the CAST S-boxes and round functions of CAST5Engine and
 * routes key setup and block processing to the subclass.
 */
public abstract class kf3 extends CAST5Engine {

    public abstract int a();

    public abstract void n(byte[] key);

    public abstract int l(byte[] in, int inOffset, byte[] out, int outOffset);

    public abstract int m(byte[] in, int inOffset, byte[] out, int outOffset);

    @Override
    public int getBlockSize() {
        return a();
    }

    @Override
    protected void setKey(byte[] key) {
        n(key);
    }

    @Override
    protected int encryptBlock(byte[] in, int inOffset, byte[] out, int outOffset) {
        return l(in, inOffset, out, outOffset);
    }

    @Override
    protected int decryptBlock(byte[] in, int inOffset, byte[] out, int outOffset) {
        return m(in, inOffset, out, outOffset);
    }

    /** Round function of type 1. */
    public final int h(int d, int kmi, int kri) {
        return F1(d, kmi, kri);
    }

    /** Round function of type 2. */
    public final int i(int d, int kmi, int kri) {
        return F2(d, kmi, kri);
    }

    /** Round function of type 3. */
    public final int j(int d, int kmi, int kri) {
        return F3(d, kmi, kri);
    }

    /** Reads four bytes big-endian. */
    public final int e(byte[] b, int offset) {
        return BytesTo32bits(b, offset);
    }

    /** Writes a word as four bytes big-endian. */
    public final void c(int word, byte[] b, int offset) {
        Bits32ToBytes(word, b, offset);
    }
}
