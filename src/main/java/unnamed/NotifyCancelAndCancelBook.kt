/*
 * Action that removes the fragment's "direct_tag" notification, clears snackbars, then asks the
 * presenter for this book's cancel amount by fleet and id.
 */
package unnamed

import android.app.NotificationManager

class NotifyCancelAndCancelBook(
    private val nm: NotificationManager,
    private val fragment: BookDetailFragment,
    private val book: Book
) : () -> Unit {
    override fun invoke() {
        nm.cancel("direct_tag", fragment.bookId.hashCode())
        clearSnackbars()
        fragment.presenter!!.loadCancelAmount(book.fleetId,book.bookId)
    }
}
