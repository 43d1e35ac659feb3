/*
 * Unchecked exception carrying only a message, so callers need not declare or catch it.
 */
package unnamed;

public class InputLengthException extends RuntimeException {
    public InputLengthException(String message) {
        super(message);
    }
}
