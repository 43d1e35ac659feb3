/*
 * Hosts the referral history screen by placing the lazily built ReferralHistoryFragment into the
 * content frame when the activity starts.
 */
package com.ralvalix.pegasus.ui.refer.history

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.pegasus.AppActivity2
import com.mivitra.ashevilletaxi.R
import dagger.Lazy
import javax.inject.Inject
import unnamed.FragmentHelper
import unnamed.ReferViewModel
import unnamed.ReferralHistoryFragment

class ReferralHistoryActivity : AppActivity2<ReferViewModel>() {

    override fun getLayoutResId(): Int = R.layout.refer_history_act

    override val viewModelClass: Class<ReferViewModel> get() = ReferViewModel::class.java

    @Inject
    @JvmField
    var historyFragment: Lazy<ReferralHistoryFragment>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A frame already filled after recreation keeps its restored fragment, so the Lazy is not
        // asked for a new one and no second copy is stacked.
        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            FragmentHelper.addFragment(
                this,
                historyFragment?.get() as Fragment,
                R.id.contentFrame
            )
        }
    }

}
