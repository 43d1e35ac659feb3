/*
 * Checks HmacDigest, built over Bouncy Castle's SHA256Digest, against the JDK's HmacSHA256 as the
 * reference. One key is shorter than the hash block and one is longer, and a second test checks
 * that the same instance MACs a second message fresh after doFinal. hmac() keeps the required
 * order of init, then update, then doFinal.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;

import java.nio.charset.StandardCharsets;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.junit.Test;

public class CryptoTest {
    private static byte[] hmac(byte[] key, byte[] msg) {
        HmacDigest mac = new HmacDigest(new SHA256Digest());
        mac.init(new KeyParamImpl(key));
        mac.update(msg, 0, msg.length);
        // getMacSize gives the digest length, 32 bytes for SHA-256, which is the size the JDK MAC
        // returns too.
        byte[] out = new byte[mac.getMacSize()];
        mac.doFinal(out, 0);
        return out;
    }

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
        assertArrayEquals(jdk(longKey, msg), hmac(longKey, msg));
    }

    @Test
    public void hmacResetsForTheNextMessage() throws Exception {
        HmacDigest mac = new HmacDigest(new SHA256Digest());
        byte[] key = "k".getBytes(StandardCharsets.US_ASCII);
        mac.init(new KeyParamImpl(key));
        byte[] out = new byte[32];
        byte[] a = "first".getBytes(StandardCharsets.US_ASCII);
        mac.update(a, 0, a.length);
        mac.doFinal(out, 0);
        byte[] b = "second".getBytes(StandardCharsets.US_ASCII);
        mac.update(b, 0, b.length);
        // This matches only if the first doFinal cleared "first" from the state but kept the key;
        // otherwise the MAC would cover both messages.
        mac.doFinal(out, 0);
        assertArrayEquals(jdk(key, b), out);
    }
}
