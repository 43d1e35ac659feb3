/*
 * Listener that takes events through onEvent and a done signal through onDone.
 */
package unnamed;

public interface StreamSubscriber  extends Listener
{
    void onEvent(Event evt);

    void onDone();
}
