/*
 * Abstract base pairing a Bouncy Castle Digest with an int mode; both are final and set once by
 * the constructor.
 */
package unnamed;

import org.bouncycastle.crypto.Digest;

/**
 * Holds a wrapped digest together with the mode it was created for.
 */
public abstract class DigestBase {
    public final int mode;
    public final Digest digest;

    public DigestBase(int mode, Digest digest) {
        this.mode = mode;
        this.digest = digest;
    }
}
