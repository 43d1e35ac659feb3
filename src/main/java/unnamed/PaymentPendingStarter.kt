/*
 * Launches PaymentPendingActivity for the given outstanding response from the fragment;
 * requireActivity throws when the fragment has no activity.
 */
package unnamed

import com.ralvalix.pegasus.ui.payment_pending.PaymentPendingActivity

internal class PaymentPendingStarter(
    private val fragment: PlaceOrderFragment,
    private val response: OutstandingResponse
) : () -> Unit {
    override fun invoke() {
        val context = fragment.requireActivity()
        fragment.startActivity(PaymentPendingActivity.newIntent(context, response))
    }
}
