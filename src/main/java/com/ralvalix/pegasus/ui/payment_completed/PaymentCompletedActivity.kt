/*
 * Shows the screen after a payment completes. createIntent packs its arguments into a Serializable
 * PaymentCompletedData under the key payment, and getPayment reads the same key back. onCreate
 * clears NotificationHelper.lastIntent, then adds a new PaymentCompletedFragment2 to contentFrame
 * unless one was restored.
 */
package com.ralvalix.pegasus.ui.payment_completed

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralvalix.pegasus.AppActivity2
import com.mivitra.ashevilletaxi.R
import java.io.Serializable
import unnamed.addFragment
import unnamed.NotificationHelper
import unnamed.PaymentCompletedFragment2
import unnamed.PaymentCompletedViewModel

class PaymentCompletedActivity : AppActivity2<PaymentCompletedViewModel>() {

    /**
     * data is typed Any?, so whatever is passed must itself be serializable for this object to be
     * written into the intent.
     */
    data class PaymentCompletedData(
        var delivery: Boolean?,
        val bookId: String,
        var msg: String?,
        var actionMode: Int?,
        var data: Any?,
        var fromHome: Boolean? = false
    ) : Serializable {

        /**
         * Values for actionMode; createIntent defaults it to 0, which matches neither.
         */
        companion object {
            const val ACTION_CHANGE_METHOD = 1
            const val ACTION_TNG_PAY = 2
        }

        /**
         * Prints the label Payment instead of the generated PaymentCompletedData, with fields in
         * constructor order.
         */
        override fun toString(): String =
            "Payment(delivery=$delivery, bookId=$bookId, msg=$msg, actionMode=$actionMode, data=$data, fromHome=$fromHome)"
    }

    companion object {

        /**
         * delivery comes before context, so callers name the later arguments: createIntent(context
         * = ctx, bookId = "7") gives delivery=false, msg=null, actionMode=0, data=null,
         * fromHome=false.
         */
        fun createIntent(
            delivery: Boolean? = false,
            context: Context,
            bookId: String,
            msg: String? = null,
            actionMode: Int? = 0,
            data: Any? = null,
            fromHome: Boolean? = false
        ): Intent =
            Intent(context, PaymentCompletedActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra(
                    "payment", PaymentCompletedData(
                        delivery,
                        bookId,
                        msg,
                        actionMode,
                        data,
                        fromHome
                    )
                )

        /**
         * Returns null when the intent has no payment extra.
         */
        fun getPayment(intent: Intent): PaymentCompletedData? =
            intent.getSerializableExtra("payment") as PaymentCompletedData?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ensureServiceRunning()
        NotificationHelper.lastIntent = null
        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            addFragment(PaymentCompletedFragment2(), R.id.contentFrame)
        }
    }

    override fun getLayoutResId(): Int = R.layout.payment_completed_act

    override val viewModelClass: Class<PaymentCompletedViewModel> get() = PaymentCompletedViewModel::class.java
}
