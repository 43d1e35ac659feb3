/*
 * Click handler that cancels the held bottom sheet dialog first, then calls the fragment's
 * forwardCancelScreen.
 */
package unnamed

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

class CancelDialogAndReset(
    private val dialog: BottomSheetDialog,
    private val fragment: BookDetailFragment,
) : (View) -> Unit {
    override fun invoke(view: View) {
        dialog.cancel()
        fragment.forwardCancelScreen()
    }
}
