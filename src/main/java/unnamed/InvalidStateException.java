/*
 * An IllegalStateException subtype that carries only a message.
 */
package unnamed;

public class InvalidStateException extends IllegalStateException
{
    public InvalidStateException(final String message) {
        super(message);
    }
}
