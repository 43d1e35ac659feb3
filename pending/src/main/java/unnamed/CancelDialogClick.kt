/*
 * Click handler that cancels the held bottom sheet dialog and ignores the clicked view.
 */
package unnamed

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

class CancelDialogClick(
    private val dialog: BottomSheetDialog,
) : (View) -> Unit {
    override fun invoke(view: View) {
        dialog.cancel()
    }
}
