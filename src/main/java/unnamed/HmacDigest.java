/*
 * Computes an HMAC over a Bouncy Castle Digest with a fixed 64-byte block. init derives the inner
 * and outer padded keys and feeds the inner one into the digest. The update methods pass data
 * straight to the digest. doFinal hashes the inner result under the outer pad. init must run
 * first, because until then the digest holds no key material. doFinal ends with reset, which feeds
 * the inner pad again, so the next message can follow with the same key.
 */
package unnamed;

import org.bouncycastle.crypto.Digest;

public class HmacDigest implements Mac {
    public Digest digest;
    public int digestSize;
    public byte[] innerPad = new byte[64];
    public byte[] outerPad = new byte[64];

    public HmacDigest(Digest digest) {
        this.digest = digest;
        this.digestSize = digest.getDigestSize();
    }

    @Override
    public void init(CodecConfig params) {
        this.digest.reset();
        byte[] key = ((KeyParamImpl) params).getKey();
        // A key over 64 bytes is hashed and the zero-padded hash replaces it; for example, a
        // 100-byte key with a 32-byte digest gives hash bytes at 0 to 31 and zeros at 32 to 63.
        if (key.length > 64) {
            this.digest.update(key, 0, key.length);
            this.digest.doFinal(this.innerPad, 0);
            for (int i = this.digestSize; i < this.innerPad.length; i++) {
                this.innerPad[i] = 0;
            }
        } else {
            // Shorter keys are copied and zero-filled to 64 bytes, and a key of exactly 64 bytes
            // is used as it is.
            System.arraycopy(key, 0, this.innerPad, 0, key.length);
            for (int i = key.length; i < this.innerPad.length; i++) {
                this.innerPad[i] = 0;
            }
        }
        // outerPad is copied from the padded key before any XOR, so both pads come from the same
        // bytes.
        this.outerPad = new byte[this.innerPad.length];
        byte[] inner = this.innerPad;
        System.arraycopy(inner, 0, this.outerPad, 0, inner.length);
        // XOR with 0x36 gives the inner pad, and XOR with 92 (0x5C) gives the outer pad, as HMAC
        // defines.
        for (int i = 0; i < this.innerPad.length; i++) {
            byte[] pad = this.innerPad;
            pad[i] = (byte) (pad[i] ^ 0x36);
        }
        for (int i = 0; i < this.outerPad.length; i++) {
            byte[] pad = this.outerPad;
            pad[i] = (byte) (pad[i] ^ 92);
        }
        Digest digest = this.digest;
        byte[] pad = this.innerPad;
        digest.update(pad, 0, pad.length);
    }

    @Override
    public String getAlgorithmName() {
        return this.digest.getAlgorithmName() + "/HMAC";
    }

    @Override
    public int getMacSize() {
        return this.digestSize;
    }

    @Override
    public void update(byte in) {
        this.digest.update(in);
    }

    @Override
    public void update(byte[] in, int inOff, int len) {
        this.digest.update(in, inOff, len);
    }

    @Override
    public int doFinal(byte[] out, int outOff) {
        // tmp receives the inner hash of inner pad plus message, and its length equals the digest
        // size.
        byte[] tmp = new byte[this.digestSize];
        this.digest.doFinal(tmp, 0);
        Digest digest = this.digest;
        byte[] pad = this.outerPad;
        digest.update(pad, 0, pad.length);
        this.digest.update(tmp, 0, tmp.length);
        int written = this.digest.doFinal(out, outOff);
        reset();
        return written;
    }

    @Override
    public void reset() {
        this.digest.reset();
        Digest digest = this.digest;
        byte[] pad = this.innerPad;
        digest.update(pad, 0, pad.length);
    }
}
