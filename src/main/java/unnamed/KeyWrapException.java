/*
 * Checked exception for key-wrapping failures, built from a message and an underlying cause.
 */
package unnamed;

public class KeyWrapException extends Exception {
    public KeyWrapException(String message, Throwable cause) {
        super(message, cause);
    }
}
