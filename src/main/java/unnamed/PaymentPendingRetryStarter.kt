/*
 * Opens PaymentPendingActivity for the stored outstanding response with the fragment's activity as
 * context; throws if the fragment is detached.
 */
package unnamed

import com.ralvalix.pegasus.ui.payment_pending.PaymentPendingActivity

internal class PaymentPendingRetryStarter(
    private val fragment: PlaceOrderFragment,
    private val response: OutstandingResponse
) : () -> Unit {
    override fun invoke() {
        val context = fragment.requireActivity()
        fragment.startActivity(PaymentPendingActivity.newIntent(context, response))
    }
}
