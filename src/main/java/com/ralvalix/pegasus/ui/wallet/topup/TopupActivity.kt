/*
 * Opens the wallet top-up screen. newIntent carries the chosen PaymentMethodInfo and an optional
 * origin, and the activity hosts an injected TopUpFragment in contentFrame with TopupViewModel as
 * its view model type.
 */
package com.ralvalix.pegasus.ui.wallet.topup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.pegasus.AppActivity2
import com.mivitra.ashevilletaxi.R
import dagger.Lazy
import javax.inject.Inject
import unnamed.FragmentHelper
import unnamed.PaymentMethodInfo
import unnamed.TopUpFragment
import unnamed.TopupViewModel

class TopupActivity : AppActivity2<TopupViewModel>() {

    @Inject
    @JvmField
    var fragmentLazy: Lazy<TopUpFragment>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is added only when none is in contentFrame, so recreation keeps the
        // restored instance.
        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            FragmentHelper.addFragment(this, fragmentLazy?.get() as Fragment, R.id.contentFrame)
        }
    }

    override val layoutResId: Int
        get() = R.layout.topup_act

    override val viewModelClass: Class<TopupViewModel>
        get() = TopupViewModel::class.java
    companion object{
        fun newIntent(context: Context, walletInfo: PaymentMethodInfo?, from: Int? = null): Intent {
            return Intent(context, TopupActivity::class.java).also {
                // The from extra is written only when given, so a reader can tell an absent origin
                // from any real value; for example, calling with from = null leaves no from key at
                // all.
                from?.let { t ->
                    it.putExtra("from", t)
                }
                // The wallet info is always put, even when null.
                it.putExtra("WalletInfoResponse", walletInfo)
            }
        }
    }

}
