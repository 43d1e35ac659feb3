/*
 * Performs the RSA transform on single blocks. init stores the key and the direction, convertInput
 * turns a byte block into a number below the modulus, process raises it to the key's exponent, and
 * convertOutput turns the result back into bytes. init must run first, because every other method
 * reads key. Both block sizes derive from the byte length of the modulus.
 */
package unnamed;

import java.math.BigInteger;

/**
 * Raw RSA: converts byte blocks to numbers and back and applies the key, with the CRT when the
 * private key carries its factors.
 */
public class RsaCore {
    public RsaKey key;
    public boolean forEncryption;

    public void init(boolean forEncryption, CodecConfig params) {
        if (params instanceof RandomizedParameters) {
            params = ((RandomizedParameters) params).getParameters();
        }
        // Throws ClassCastException when the unwrapped params are not an RsaKey.
        this.key = (RsaKey) params;
        this.forEncryption = forEncryption;
    }

    /** Input block size: one byte less than the modulus when encrypting, so any block fits. */
    public int getBlockSize() {
        // A 2048-bit modulus gives (2048+7)/8 = 256 bytes: 255 bytes go in when encrypting and 256
        // when decrypting.
        int size = (key.getModulus().bitLength() + 7) / 8;
        return forEncryption ? size - 1 : size;
    }

    /** Output block size: the full modulus length when encrypting, one byte less otherwise. */
    public int getOutputSize() {
        int size = (key.getModulus().bitLength() + 7) / 8;
        return forEncryption ? size : size - 1;
    }

    public BigInteger convertInput(byte[] in, int inOff, int inLen) {
        if (inLen > getBlockSize() + 1) {
            throw new IllegalArgumentException("input too large for RSA cipher.");
        }
        // Together with the check above, input may be at most the modulus byte length in either
        // direction. Encrypting accepts one byte over its block size; decrypting does not.
        if (inLen == getBlockSize() + 1 && !forEncryption) {
            throw new IllegalArgumentException("input too large for RSA cipher.");
        }
        byte[] block = new byte[inLen];
        System.arraycopy(in, inOff, block, 0, inLen);
        // Signum 1 reads the bytes as unsigned, so a leading 0x80 byte still gives a positive
        // number.
        BigInteger res = new BigInteger(1, block);
        if (res.compareTo(key.getModulus()) >= 0) {
            throw new IllegalArgumentException("input too large for RSA cipher.");
        }
        return res;
    }

    public byte[] convertOutput(BigInteger result) {
        byte[] output = result.toByteArray();
        if (forEncryption) {
            // Pad with leading zeros to the full output size.
            if (output[0] == 0 && output.length > getOutputSize()) {
                // toByteArray adds a zero sign byte when the top bit is set, for example 257 bytes
                // for a 256-byte modulus; dropping it restores the output size.
                byte[] tmp = new byte[output.length - 1];
                System.arraycopy(output, 1, tmp, 0, tmp.length);
                return tmp;
            }
            if (output.length < getOutputSize()) {
                byte[] tmp = new byte[getOutputSize()];
                System.arraycopy(output, 0, tmp, tmp.length - output.length, output.length);
                return tmp;
            }
            return output;
        }
        // Strip the sign byte.
        if (output[0] == 0) {
            // Decrypted output is not left-padded, so leading zero bytes of the value are lost,
            // and a zero result comes back empty.
            byte[] tmp = new byte[output.length - 1];
            System.arraycopy(output, 1, tmp, 0, tmp.length);
            return tmp;
        }
        return output;
    }

    public BigInteger process(BigInteger input) {
        if (key instanceof RsaPrivateKey) {
            RsaPrivateKey crtKey = (RsaPrivateKey) key;
            BigInteger p = crtKey.getP();
            BigInteger q = crtKey.getQ();
            if (p != null && q != null && crtKey.getDP() != null && crtKey.getDQ() != null
                    && crtKey.getQInv() != null) {
                // With p=5, q=3, dP=3, dQ=1, qInv=2 and input 7: mP=3 and mQ=1, then h=(3-1)*2 mod
                // 5=4, and the result is 4*3+1=13, the same as 7^3 mod 15.
                BigInteger mP = input.remainder(p).modPow(crtKey.getDP(), p);
                BigInteger mQ = input.remainder(q).modPow(crtKey.getDQ(), q);
                // mod, unlike remainder, keeps h non-negative when mP is below mQ.
                BigInteger h = mP.subtract(mQ).multiply(crtKey.getQInv()).mod(p);
                return h.multiply(q).add(mQ);
            }
        }
        // Without a full set of CRT values this is a plain modPow. For an RsaPrivateKey, the
        // exponent here is the private one its constructor passed up.
        return input.modPow(key.getExponent(), key.getModulus());
    }
}
