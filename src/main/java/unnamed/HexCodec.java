/*
 * Static forward to Bouncy Castle's Hex.decode, turning hex text into bytes.
 */
package unnamed;

import org.bouncycastle.util.encoders.Hex;

public final class HexCodec {
    private HexCodec() {
    }

    public static byte[] decode(String hex) {
        return Hex.decode(hex);
    }
}
