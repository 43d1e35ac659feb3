/*
 * Cancels the bottom sheet on click, so any cancel listener on the dialog also runs.
 */
package unnamed

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

class CloseSheetClickHandler(private val dialog: BottomSheetDialog) : (View) -> Unit {

    override fun invoke(it: View) {
        dialog.cancel()
    }

}
