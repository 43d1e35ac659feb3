package unnamed;

/**
 * A JWK thumbprint could not be computed.
 */
public class ThumbprintException extends Exception {
    public ThumbprintException(String message, Throwable cause) {
        super(message, cause);
    }
}
