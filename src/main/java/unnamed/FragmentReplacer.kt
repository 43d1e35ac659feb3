/*
 * Hands payment confirmation to the Stripe SDK from either a fragment or an activity, building the
 * confirm params from the client secret alone. Stripe then delivers the outcome to the host's
 * onActivityResult, and the host passes requestCode and data to handleResult. handleResult turns
 * both of Stripe's callbacks into one code and message pair, so callers handle a single shape.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.stripe.android.ApiResultCallback
import com.stripe.android.PaymentIntentResult
import com.stripe.android.Stripe
import com.stripe.android.model.ConfirmPaymentIntentParams
import com.stripe.android.model.StripeIntent

/**
 * Stripe payment confirmation for a client secret sent by the server, and the reading of its
 * result in the host's onActivityResult.
 */
object FragmentReplacer {

    @JvmStatic
    fun confirmPayment(fragment: Fragment, stripe: Stripe, clientSecret: String) {
        stripe.confirmPayment(fragment, ConfirmPaymentIntentParams.create(clientSecret))
    }

    @JvmStatic
    fun confirmPayment(activity: Activity, stripe: Stripe, clientSecret: String) {
        stripe.confirmPayment(activity, ConfirmPaymentIntentParams.create(clientSecret))
    }

    /**
     * Calls back with 0 and no message when the payment succeeded, otherwise with 1 and the
     * failure message. Results that are not Stripe's are left alone.
     */
    @JvmStatic
    fun handleResult(stripe: Stripe, requestCode: Int, data: Intent?, callback: (Pair<Int, String?>) -> Unit) {
        stripe.onPaymentResult(requestCode, data, object : ApiResultCallback<PaymentIntentResult> {
            override fun onSuccess(result: PaymentIntentResult) {
                // A null intent, or any status other than Succeeded (such as one that needs
                // further action or was canceled), is reported as code 1.
                if (result.intent?.status == StripeIntent.Status.Succeeded) {
                    callback(Pair(0, null))
                } else {
                    callback(Pair(1, result.failureMessage))
                }
            }

            override fun onError(e: Exception) {
                callback(Pair(1, e.message))
            }
        })
    }
}
