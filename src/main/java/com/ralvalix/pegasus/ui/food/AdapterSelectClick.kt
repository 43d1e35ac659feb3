package com.ralvalix.pegasus.ui.food

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.flutter.plugin.common.MethodChannel
import unnamed.PaymentMethodAdapter

/** Apply in the payment method sheet: the selected card answers the pending call, then the sheet closes. */
class AdapterSelectClick(
    private val adapter: PaymentMethodAdapter,
    private val activity: FoodActivity,
    private val result: MethodChannel.Result?,
    private val dialog: BottomSheetDialog
) : (View) -> Unit {
    override fun invoke(view: View) {
        activity.applyCard(adapter.selectedCard, result)
        dialog.cancel()
    }
}
