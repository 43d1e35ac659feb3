/*
 * On click, opens the book detail screen with this book's bookId as the "bookId" extra, then
 * finishes the current activity and cancels the dialog.
 */
package unnamed

import androidx.appcompat.app.AlertDialog

import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.ralvalix.pegasus.ui.book.detail.MyBookDetailActivity

class OpenBookDetailClickHandler(
    private val activity: FragmentActivity,
    private val book: Book,
    private val dialog: AlertDialog
) : (View) -> Unit {

    override fun invoke(it: View) {
        // CLEAR_TOP reuses a detail screen already in the task, removing the screens above it
        // instead of stacking a new copy.
        val intent = Intent(activity, MyBookDetailActivity::class.java)
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.putExtra("bookId", book.bookId)
        activity.startActivity(intent)
        activity.finish()
        dialog.cancel()
    }

}
