/*
 * Click handler that cancels the held AlertDialog and ignores the clicked view.
 */
package unnamed

import androidx.appcompat.app.AlertDialog

import android.view.View

class CloseDialogClick(private val dialog: AlertDialog) : (View) -> Unit{
    override fun invoke(view: View) {
        dialog.cancel()
    }
}
