/*
 * Click handler that only cancels the bottom sheet it was built with.
 */
package unnamed

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

internal class CancelDialogClickListener(
    private val dialog: BottomSheetDialog,
) : (View) -> Unit {
    override fun invoke(it: View) {
        // Cancelling, rather than dismissing, also runs any cancel listener registered on the
        // sheet.
        dialog.cancel()
    }
}
