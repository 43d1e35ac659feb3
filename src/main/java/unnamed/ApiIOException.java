/*
 * An IOException subtype with no state of its own; its four constructors hand any message and
 * cause unchanged to IOException, so callers can catch this type on its own.
 */
package unnamed;

import java.io.IOException;

public class ApiIOException extends IOException {
    public ApiIOException() {
        super();
    }

    public ApiIOException(String message) {
        super(message);
    }

    public ApiIOException(String message, Throwable cause) {
        super(message, cause);
    }

    public ApiIOException(Throwable cause) {
        super(cause);
    }
}
