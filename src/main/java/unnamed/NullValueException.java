/*
 * NullPointerException subtype offering the no-message and message constructors.
 */
package unnamed;

public class NullValueException extends NullPointerException {
    public NullValueException() {
        super();
    }
    public NullValueException(String message) {
        super(message);
    }
}
