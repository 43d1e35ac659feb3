package com.ralvalix.pegasus.ui.food

import com.ralvalix.pegasus.ui.payment_pending.PaymentPendingActivity
import unnamed.OutstandingResponse

/** "Pay now" of the built-in outstanding-payment warning: opens the pending payments. */
class OpenPaymentPendingFallback(
    private val activity: FoodActivity,
    private val outstanding: OutstandingResponse?
) : () -> Unit {
    override fun invoke() {
        activity.startActivity(PaymentPendingActivity.newIntent(activity, outstanding))
    }
}
