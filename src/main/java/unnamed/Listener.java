package unnamed;

/**
 * Marker for event listeners; StreamSubscriber adds the callbacks.
 */
public interface Listener {
}
