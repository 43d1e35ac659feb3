/*
 * An immutable event: hasBooks is fixed at construction, so every subscriber sees the same value.
 */
package unnamed;

/** Bus event asking the booking lists to refresh; hasBooks tells whether there is a current booking. */
public class BookRefreshEvent {
    public final boolean hasBooks;

    public BookRefreshEvent(boolean hasBooks) {
        this.hasBooks = hasBooks;
    }
}
