/*
 * Shows the transaction history screen. The layout and view-model class are handed to
 * AppActivity2, and onCreate places the injected TransactionHistoryFragment into contentFrame.
 * createIntent builds the launch intent with the "topUpAble" flag as an extra.
 */
package com.ralvalix.pegasus.ui.wallet.transaction_history

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.pegasus.AppActivity2
import com.mivitra.ashevilletaxi.R
import dagger.Lazy
import javax.inject.Inject
import unnamed.FragmentHelper
import unnamed.TransactionHistoryFragment
import unnamed.TransactionHistoryViewModel

class TransactionHistoryActivity : AppActivity2<TransactionHistoryViewModel>() {

    /**
     * Lazy, so the fragment is built only when onCreate actually adds one. The field is null until
     * injection runs.
     */
    @Inject @JvmField var fragmentProvider: Lazy<TransactionHistoryFragment>? = null

    override fun getLayoutResId(): Int = R.layout.transaction_history_act

    override val viewModelClass: Class<TransactionHistoryViewModel> get() = TransactionHistoryViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the earlier fragment, and this check
        // keeps a second one from being added on top.
        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            FragmentHelper.addFragmentToActivity(this, fragmentProvider?.get() as Fragment, R.id.contentFrame)
        }
    }

    companion object {

        fun createIntent(context: Context, isTopUpAble: Boolean?): Intent {
            return Intent(context, TransactionHistoryActivity::class.java).apply {
                // The value is stored under the literal key "topUpAble", so the reading side must
                // use the same string.
                putExtra("topUpAble", isTopUpAble)
            }
        }
    }
}
