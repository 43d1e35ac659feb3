/*
 * Dismisses the alert dialog on click; with a null dialog the click does nothing.
 */
package unnamed

import androidx.appcompat.app.AlertDialog

import android.view.View

class DismissDialogIfShownClickHandler(dialog: AlertDialog?) : (View) -> Unit {

    private val dialog = dialog

    override fun invoke(it: View) {
        dialog?.dismiss()
    }

}
