/*
 * ArrayAdapter whose check state is one index held by the adapter, not by the items.
 * setSelectedPosition stores the index and redraws every row, and getView checks only the row at
 * that index.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckedTextView

/**
 * The promo picker list: one row per promo code, with the row at selectedPosition checked.
 * currencyCode is the booking currency the promos are offered in.
 */
class PromoSelectionAdapter(context: Context, val currencyCode: String?) :
    ArrayAdapter<CityInfo>(context, android.R.layout.simple_list_item_single_choice) {

    /**
     * -1 means nothing is checked; selectedItem also treats any index outside 0 until count as
     * none, e.g. index 5 in a 3-row list.
     */
    private var selectedPosition = -1

    /** The checked promo, or null when none is checked. */
    val selectedItem: CityInfo?
        get() = if (selectedPosition in 0 until count) getItem(selectedPosition) else null

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        // The cast holds because this framework layout's root is a CheckedTextView. super.getView
        // fills in the item's toString text, which the next line replaces with the promotion code.
        val row = view as CheckedTextView
        row.text = getItem(position)?.promotionCode
        row.isChecked = position == selectedPosition
        return view
    }
}
