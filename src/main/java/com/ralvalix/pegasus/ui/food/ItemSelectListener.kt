package com.ralvalix.pegasus.ui.food

import android.view.View
import android.widget.AdapterView
import unnamed.PaymentMethodAdapter

/** A tapped row becomes the selected card; Apply is enabled once a card is selected. */
class ItemSelectListener(
    private val adapter: PaymentMethodAdapter,
    private val btnApply: View
) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        adapter.selectedPosition = position
        btnApply.isEnabled = adapter.selectedCard != null
    }
}
