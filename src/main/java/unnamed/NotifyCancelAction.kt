/*
 * Action that clears snackbars and removes the "direct_tag" notification whose id is the hash of
 * the fragment's bookId.
 */
package unnamed

import android.app.NotificationManager

class NotifyCancelAction(
    private val nm: NotificationManager,
    private val fragment: BookDetailFragment
) : () -> Unit {
    override fun invoke() {
        clearSnackbars()
        nm.cancel("direct_tag", fragment.bookId.hashCode())
    }
}
