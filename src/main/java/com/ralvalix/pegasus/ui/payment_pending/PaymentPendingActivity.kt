/*
 * Hosts the payment-pending screen and builds the intent that opens it. newIntent packs an
 * OutstandingResponse under the key OutStandingResponse. onCreate places the injected
 * PaymentPendingFragment into contentFrame only when no fragment has been restored there.
 */
package com.ralvalix.pegasus.ui.payment_pending

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.ralvalix.pegasus.AppActivity2
import com.mivitra.ashevilletaxi.R

import dagger.Lazy

import javax.inject.Inject

import unnamed.FragmentHelper
import unnamed.OutstandingResponse
import unnamed.PaymentPendingFragment
import unnamed.PaymentPendingViewModel

class PaymentPendingActivity : AppActivity2<PaymentPendingViewModel>() {

    @Inject
    @JvmField
    var fragmentProvider: Lazy<PaymentPendingFragment>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Skipped when the fragment was restored, so recreation does not add a duplicate.
        if(supportFragmentManager.findFragmentById(R.id.contentFrame) == null){
            val fragment = fragmentProvider?.get() as Fragment

            FragmentHelper.addFragment(this,fragment,R.id.contentFrame)

        }
    }

    override fun getLayoutResId(): Int = R.layout.payment_pending_act

    override val viewModelClass: Class<PaymentPendingViewModel> get() = PaymentPendingViewModel::class.java

    companion object{
        /**
         * A null outstandingResponse is stored as a null extra, so the reading side must handle
         * its absence.
         */
        fun newIntent(context: Context, outstandingResponse: OutstandingResponse?) : Intent{
            val mIny =  Intent(context, PaymentPendingActivity::class.java)
            mIny.putExtra("OutStandingResponse",outstandingResponse)
            // With CLEAR_TOP, if this activity is already in the task, the activities above it are
            // finished instead of another copy being pushed on top.
            mIny.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

            return mIny
        }
    }

}
