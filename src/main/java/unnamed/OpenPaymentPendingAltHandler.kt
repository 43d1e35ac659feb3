/*
 * Opens the payment pending screen for the outstanding response. requireActivity throws if the
 * fragment is detached, so invoke only while attached.
 */
package unnamed

import com.ralvalix.pegasus.ui.payment_pending.PaymentPendingActivity

class OpenPaymentPendingAltHandler(
    private val fragment: IntercityPaymentFragment,
    private val response: OutstandingResponse
) : () -> Unit {

    override fun invoke() {
        val activity = fragment.requireActivity()
        fragment.startActivity(PaymentPendingActivity.newIntent(activity, response))
    }

}
