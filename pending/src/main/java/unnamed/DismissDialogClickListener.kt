/*
 * Click handler that calls dismiss on the held dialog, and does nothing when none was given.
 */
package unnamed

import android.view.View

internal class DismissDialogClickListener(
    private val dialog: b0?,
) : (View) -> Unit {
    override fun invoke(it: View) {
        dialog?.dismiss()
    }
}
