package unnamed;

/**
 * Marker for the parameters handed to a signer on init.
 */
public interface CryptoParams {
}
