/*
 * When the dialog shows, sets the BottomSheetBehavior of the sheet view's parent to state 3; a
 * null view or parent skips this.
 */
package unnamed

import android.content.DialogInterface
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

internal class BottomSheetExpander(
    private val sheetView: View?
) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface?) {
        val parent = sheetView?.parent ?: return
        val behavior = BottomSheetBehavior.from(parent as View)
        behavior.state = 3
    }
}
