package unnamed;

/**
 * Marker for the parameters handed to a cipher on init.
 */
public interface CipherParams extends CodecConfig {
}
