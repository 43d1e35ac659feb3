/*
 * Static forwarder to Bouncy Castle's little-endian unpacking; each word takes four bytes, so
 * count 6 reads 24 bytes from off.
 */
package unnamed;

public final class Pack {
    private Pack() {
    }

    /** Reads count little-endian words from bs at off into ns from nOff. */
    public static void m(byte[] bs, int off, int[] ns, int nOff, int count) {
        org.bouncycastle.util.Pack.littleEndianToInt(bs, off, ns, nOff, count);
    }
}
