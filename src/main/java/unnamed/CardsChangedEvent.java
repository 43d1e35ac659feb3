package unnamed;

/** Posted on the bus when the saved payment cards change, so screens showing the default method refresh it. */
public final class CardsChangedEvent {
}
