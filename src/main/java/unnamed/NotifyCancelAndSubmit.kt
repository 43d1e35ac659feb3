/*
 * Action that removes the fragment's "direct_tag" notification and loads this book's cancel
 * amount, leaving snackbars untouched.
 */
package unnamed

import android.app.NotificationManager

class NotifyCancelAndSubmit(
    private val nm: NotificationManager,
    private val fragment: BookDetailFragment,
    private val book: Book
) : () -> Unit {
    override fun invoke() {
        nm.cancel("direct_tag", fragment.bookId.hashCode())
        fragment.presenter!!.loadCancelAmount(book.fleetId,book.bookId)
    }
}
