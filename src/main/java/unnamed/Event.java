package unnamed;

/**
 * One event delivered to a StreamSubscriber.
 */
public interface Event {
}
