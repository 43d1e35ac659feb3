/*
 * Cancels the bottom sheet on click, which also runs any cancel listener set on it.
 */
package unnamed

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

class DismissDialogClickHandler(
    private val dialog: BottomSheetDialog
) : (View) -> Unit {

    override fun invoke(it: View) {
        dialog.cancel()
    }

}
