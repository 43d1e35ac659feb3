package unnamed;

/**
 * Posted on the bus when the inbox detail screen is closed with back.
 */
public class InboxDetailClosedEvent {
}
