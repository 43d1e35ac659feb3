/*
 * Makes the tapped row the adapter's selection, which redraws the list, then enables the confirm
 * view only if that position resolves to a card.
 */
package unnamed

import android.view.View
import android.widget.AdapterView

class CardSelectedListener(private val adapter: PaymentMethodAdapter, private val confirmView: View) :
    AdapterView.OnItemClickListener {

    override fun onItemClick(
        av: AdapterView<*>?,
        v: View?,
        position: Int,
        id: Long
    ) {
        adapter.selectedPosition = position
        confirmView.isEnabled = adapter.selectedCard != null
    }

}
