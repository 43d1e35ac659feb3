package unnamed;

import java.security.PrivateKey;

/**
 * Marker interface for a private key.
 */
public interface PrivateKeyMarker extends PrivateKey {
}
