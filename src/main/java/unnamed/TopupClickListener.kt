/*
 * Closes the sheet and copies the view model's currency code into its currency ISO. It then opens
 * the wallet top-up screen.
 */
package unnamed

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ralvalix.pegasus.ui.wallet.topup.TopupActivity

internal class TopupClickListener(
    private val dialog: BottomSheetDialog,
    private val fragment: BookingFormFragment,
) : (View) -> Unit {
    override fun invoke(it: View) {
        dialog.cancel()
        with(fragment.homeViewModel()!!) {
            // A null currency code leaves the stored ISO unchanged.
            getCurrencyCode()?.let { setCurrencyIso(it) }
        }
        fragment.startActivity(fragment.requireActivity().let { context ->
            TopupActivity.newIntent(context, null, 1)
        })
    }
}
