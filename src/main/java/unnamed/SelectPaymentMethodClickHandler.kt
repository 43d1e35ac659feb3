package unnamed

import android.view.View
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mivitra.ashevilletaxi.R

class SelectPaymentMethodClickHandler(
    private val adapter: PaymentMethodAdapter,
    private val fragment: IntercityPaymentFragment,
    private val showPay: Boolean,
    private val dialog: BottomSheetDialog
) : (View) -> Unit {

    /**
     * Does nothing while no card is selected, and the sheet stays open.
     */
    override fun invoke(it: View) {
        val selected = adapter.selectedCard ?: return
        // The method label is looked up by id and may be null if the fragment has no view.
        fragment.refreshPaymentMethod(selected, fragment.view?.findViewById<TextView>(R.id.tvMethod))
        fragment.viewModel!!.setDefaultCard(selected)
        if (showPay) {
            // Booking only starts when the sheet was opened from the pay action; the method is now
            // confirmed, so a card other than cash no longer asks for it again (validation 23).
            fragment.viewModel!!.validBook(fragment.requireContext(), true)
        }
        dialog.cancel()
    }

}
