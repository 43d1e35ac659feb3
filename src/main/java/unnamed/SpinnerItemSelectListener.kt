package unnamed

import android.view.View
import android.widget.AdapterView
import android.widget.TextView

/**
 * Item click on the card list: selects the card, enables the apply button only when a card
 * is selected, sets the fee mode to 2, clears the drawables of two texts and disables the third.
 */
internal class SpinnerItemSelectListener(
    private val adapter: CardPaymentAdapter,
    private val applyButton: View,
    private val fragment: PlaceOrderFragment,
    private val textOne: TextView,
    private val textTwo: TextView,
    private val textThree: TextView
) : AdapterView.OnItemClickListener {
    override fun onItemClick(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        // Select first, so getSelectedCard reflects this position before the button state is set.
        adapter.selectedPosition = position
        applyButton.isEnabled = adapter.selectedCard != null
        PlaceOrderFragment.setFeeMode(fragment, 2)
        // All-zero resource ids remove every compound drawable.
        textOne.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        textTwo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        textThree.isEnabled = false
    }
}
