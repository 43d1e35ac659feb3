package com.ralvalix.pegasus.ui.food

import com.ralvalix.pegasus.ui.payment_pending.PaymentPendingActivity
import unnamed.OutstandingResponse

/** The outstanding-payment popup's in-app button: opens the pending payments to pay them. */
class OpenPaymentPendingAction(
    private val activity: FoodActivity,
    private val outstanding: OutstandingResponse?
) : () -> Unit {
    override fun invoke() {
        activity.startActivity(PaymentPendingActivity.newIntent(activity, outstanding))
    }
}
