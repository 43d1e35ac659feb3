package com.ralvalix.pegasus.ui.food

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ralvalix.pegasus.ui.wallet.topup.TopupActivity

/** "Top up now" of the wallet warning: closes the sheet and opens the wallet top-up. */
class TopupClickListener(
    private val dialog: BottomSheetDialog,
    private val activity: FoodActivity
) : (View) -> Unit {
    override fun invoke(view: View) {
        dialog.cancel()
        activity.startActivity(TopupActivity.newIntent(activity, null))
    }
}
