/*
 * When the dialog is shown, forces its bottom sheet fully expanded instead of collapsed.
 */
package unnamed

import android.content.DialogInterface
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

class ExpandPaymentSheetOnShowListener(private val view: View?) :
    DialogInterface.OnShowListener {

    override fun onShow(di: DialogInterface) {
        // The sheet is the content view's parent; a null view or parent skips expansion, and
        // from() throws if the parent has no BottomSheetBehavior.
        val bottomSheet = view?.parent as View? ?: return
        BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
    }

}
