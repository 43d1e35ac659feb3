package unnamed;

/** Posted on the bus when the user defers the promo carried in by the booking ("use later"). */
public final class UseLaterEvent {
}
