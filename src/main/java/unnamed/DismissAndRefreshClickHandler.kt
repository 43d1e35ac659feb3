/*
 * On click, closes the sheet first and then asks the fragment to refresh its payment state.
 */
package unnamed

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

class DismissAndRefreshClickHandler(
    private val dialog: BottomSheetDialog,
    private val fragment: IntercityPaymentFragment
) : (View) -> Unit {

    override fun invoke(it: View) {
        dialog.dismiss()
        fragment.refreshPayment()
    }

}
