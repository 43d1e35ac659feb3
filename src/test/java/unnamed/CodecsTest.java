/*
 * Checks that DeflateCodec writes raw DEFLATE with no zlib header and that inflate restores the
 * input byte for byte; the repeated text gives the compressor matches to encode.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotEquals;

import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class CodecsTest {
    @Test
    public void deflateIsRawAndRoundTrips() throws Exception {
        byte[] input = "pickup 35.59,-82.55; pickup 35.59,-82.55; pickup 35.59,-82.55".getBytes(StandardCharsets.UTF_8);
        byte[] packed = DeflateCodec.deflate(input);
        // raw DEFLATE: no zlib header (0x78 ..)
        assertNotEquals(0x78, packed[0] & 0xff);
        assertArrayEquals(input, DeflateCodec.inflate(packed));
    }
}
