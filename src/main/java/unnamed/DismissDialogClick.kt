/*
 * Click handler that dismisses the held bottom sheet dialog; unlike cancel, dismiss does not run
 * its cancel listener.
 */
package unnamed

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

class DismissDialogClick(
    private val dialog: BottomSheetDialog
) : (View) -> Unit {
    override fun invoke(view: View) {
        dialog.dismiss()
    }
}
