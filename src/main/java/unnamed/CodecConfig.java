package unnamed;

/**
 * Marker for the parameters handed to a codec, signer or MAC on init.
 */
public interface CodecConfig {
}
