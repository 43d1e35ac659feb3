/*
 * Checks the project's crypto classes against reference implementations: HmacDigest over SHA-256
 * against the JDK's HmacSHA256, Cast6Cipher against Bouncy Castle's CAST6Engine, and
 * Curve128FieldElement arithmetic against BigInteger results reduced modulo Q. Each test builds
 * its own inputs, so the tests share no state.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.engines.CAST6Engine;
import org.bouncycastle.crypto.params.KeyParameter;
import org.junit.Test;

public class CryptoTest {
    /**
     * Drives HmacDigest in the order init, update, doFinal; getMacSize sizes the output, which is
     * 32 bytes for SHA-256.
     */
    private static byte[] hmac(byte[] key, byte[] msg) {
        HmacDigest mac = new HmacDigest(new SHA256Digest());
        mac.init(new KeyParamImpl(key));
        mac.update(msg, 0, msg.length);
        byte[] out = new byte[mac.getMacSize()];
        mac.doFinal(out, 0);
        return out;
    }

    /**
     * Computes the reference MAC with the JCA HmacSHA256 implementation for the same key and
     * message.
     */
    private static byte[] jdk(byte[] key, byte[] msg) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(msg);
    }

    @Test
    public void hmacMatchesTheStandardForShortAndLongKeys() throws Exception {
        byte[] msg = "what do ya want for nothing?".getBytes(StandardCharsets.US_ASCII);
        byte[] shortKey = "Jefe".getBytes(StandardCharsets.US_ASCII);
        byte[] longKey = new byte[131]; // longer than the block: hashed first
        java.util.Arrays.fill(longKey, (byte) 0xaa);
        assertArrayEquals(jdk(shortKey, msg), hmac(shortKey, msg));
        // The 131-byte key is longer than SHA-256's 64-byte block, so this case exercises key
        // hashing, while the four-byte key above is only zero-padded.
        assertArrayEquals(jdk(longKey, msg), hmac(longKey, msg));
    }

    @Test
    public void hmacResetsForTheNextMessage() throws Exception {
        // One instance is reused, and the second result must equal a fresh MAC of "second" alone.
        // So doFinal has to leave the keyed state ready for a new message and not carry "first"
        // over.
        HmacDigest mac = new HmacDigest(new SHA256Digest());
        byte[] key = "k".getBytes(StandardCharsets.US_ASCII);
        mac.init(new KeyParamImpl(key));
        byte[] out = new byte[32];
        byte[] a = "first".getBytes(StandardCharsets.US_ASCII);
        mac.update(a, 0, a.length);
        mac.doFinal(out, 0);
        byte[] b = "second".getBytes(StandardCharsets.US_ASCII);
        mac.update(b, 0, b.length);
        mac.doFinal(out, 0);
        assertArrayEquals(jdk(key, b), out);
    }

    @Test
    public void cast6EncryptsAsTheStandardAndDecryptsBack() {
        // Key and block are each 16 ASCII bytes, and 16 bytes is the CAST-256 block size.
        byte[] key = "a sixteen-byte k".getBytes(StandardCharsets.US_ASCII);
        byte[] block = "one block of 16b".getBytes(StandardCharsets.US_ASCII);
        byte[] expected = new byte[16];
        // Bouncy Castle's engine, initialised with true for encryption, produces the expected
        // block. Decrypting the matched output must then give back the original plaintext.
        CAST6Engine standard = new CAST6Engine();
        standard.init(true, new KeyParameter(key));
        standard.processBlock(block, 0, expected, 0);
        Cast6Cipher cipher = new Cast6Cipher();
        cipher.n(key);
        byte[] out = new byte[16];
        cipher.l(block, 0, out, 0);
        assertArrayEquals(expected, out);
        byte[] back = new byte[16];
        cipher.m(out, 0, back, 0);
        assertArrayEquals(block, back);
    }

    @Test
    public void curve128FieldOperationsAreModuloQ() {
        BigInteger q = Curve128FieldElement.Q;
        BigInteger a = new BigInteger("0123456789abcdef0123456789abcdef", 16);
        BigInteger b = new BigInteger("fedcba9876543210fedcba98765432", 16);
        Curve128FieldElement x = new Curve128FieldElement(a);
        Curve128FieldElement y = new Curve128FieldElement(b);
        // Both subtraction orders are checked, so a negative difference such as b - a must come
        // back reduced into 0..Q-1, as BigInteger.mod does.
        assertEquals(a.subtract(b).mod(q), x.subtract(y).toBigInteger());
        assertEquals(b.subtract(a).mod(q), y.subtract(x).toBigInteger());
        assertEquals(a.multiply(b).mod(q), x.multiplyPlain(y).toBigInteger());
        // multiplyPlain and multiply are held to the same expected product.
        assertEquals(a.multiply(b).mod(q), x.multiply(y).toBigInteger());
        assertEquals(a.multiply(a).mod(q), x.square().toBigInteger());
        // Division is checked as multiplication by the inverse of b modulo Q.
        assertEquals(a.multiply(b.modInverse(q)).mod(q), x.divide(y).toBigInteger());
    }
}
