package com.ralvalix.pegasus.ui.food

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

/** "Change method" of the wallet warning: closes the sheet and opens the payment method picker. */
class DismissAndResetClick(
    private val dialog: BottomSheetDialog,
    private val activity: FoodActivity
) : (View) -> Unit {
    override fun invoke(view: View) {
        dialog.cancel()
        activity.showPaymentMethodsDialog(null)
    }
}
