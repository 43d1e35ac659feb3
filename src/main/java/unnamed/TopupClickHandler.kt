/*
 * Handles a click on the sheet's button. The returnCode chosen at construction decides between
 * going to top-up and re-running booking validation, and the sheet is cancelled in both cases.
 */
package unnamed

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ralvalix.pegasus.ui.wallet.topup.TopupActivity

class TopupClickHandler(
    private val returnCode: Int,
    private val fragment: IntercityPaymentFragment,
    private val activity: FragmentActivity,
    private val imvClose: View,
    private val dialog: BottomSheetDialog
) : (View) -> Unit {

    override fun invoke(it: View) {
        // Code 519 saves the currency ISO in the view model, then opens the top-up screen with a
        // null argument.
        if (returnCode == 519) {
            fragment.viewModel!!.saveCurrencyISO()
            fragment.startActivity(TopupActivity.newIntent(activity, null))
        } else {
            // Any other code hides the close view and re-runs validBook with true. viewModel must
            // be non-null on either path.
            imvClose.hideView()
            fragment.viewModel!!.validBook(fragment.requireContext(), true)
        }
        dialog.cancel()
    }

}
