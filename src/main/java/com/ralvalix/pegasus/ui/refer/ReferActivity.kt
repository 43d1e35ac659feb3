/*
 * Chooses the refer screen's first fragment from the view model: a non-null keyResponse selects
 * the referral code fragment, otherwise the referral fragment, and FragmentHelper adds it to the
 * window content.
 */
package com.ralvalix.pegasus.ui.refer

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.pegasus.AppActivity2
import dagger.Lazy
import javax.inject.Inject
import unnamed.FragmentHelper
import unnamed.ReferViewModel
import unnamed.ReferralCodeFragment
import unnamed.ReferralFragment

/**
 * Refer-a-friend screen: a user with an own referral code gets the code screen (own code, QR, history);
 * others the referral share fragment, in the window content.
 */
class ReferActivity : AppActivity2<ReferViewModel>() {

    override val viewModelClass: Class<ReferViewModel> get() = ReferViewModel::class.java

    @Inject
    @JvmField
    var referralFragment: Lazy<ReferralFragment>? = null

    @Inject
    @JvmField
    var referralCodeFragment: Lazy<ReferralCodeFragment>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The check skips adding again when the activity is recreated, since the fragment manager
        // has already restored a fragment into android.R.id.content.
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            val fragment = if (viewModel!!.keyResponse != null) referralCodeFragment?.get() else referralFragment?.get()
            FragmentHelper.addFragment(this, fragment as Fragment, android.R.id.content)
        }
    }
}
