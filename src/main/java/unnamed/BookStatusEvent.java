/*
 * Immutable event carrying one Book, which the constructor rejects when null through Kotlin's
 * parameter check.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class BookStatusEvent {
    public final Book book;

    public BookStatusEvent(Book book) {
        Intrinsics.checkNotNullParameter(book, "book");
        this.book = book;
    }

    public final Book getBook() {
        return this.book;
    }
}
