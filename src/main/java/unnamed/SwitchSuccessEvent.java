package unnamed;

/**
 * Posted on the event bus after the passenger switched to another provider (fleet).
 */
public final class SwitchSuccessEvent {
}
