/*
 * Action that clears snackbars, removes the fragment's "direct_tag" notification, then retries
 * dispatch for this book.
 */
package unnamed

import android.app.NotificationManager

class NotifyCancelAndRemoveBook(
    private val nm: NotificationManager,
    private val fragment: BookDetailFragment,
    private val book: Book
) : () -> Unit {
    override fun invoke() {
        clearSnackbars()
        nm.cancel("direct_tag", fragment.bookId.hashCode())
        // The retry is skipped when the book has no id.
        if (book.bookId != null) {
            fragment.presenter!!.retryDispatch(book.bookId!!)
        }
    }
}
