/*
 * Wraps a Bouncy Castle Digest in DigestBase, passing the fixed value 1.
 */
package unnamed;

import org.bouncycastle.crypto.Digest;

public class BlockDigestEngine extends DigestBase {
    public BlockDigestEngine(Digest digest) {
        super(1, digest);
    }
}
