package com.ralvalix.pegasus.ui.point

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.pegasus.AppActivity2
import dagger.Lazy
import javax.inject.Inject
import unnamed.FragmentHelper
import unnamed.PromoRedeemFragment
import unnamed.PromoRedeemViewModel

/**
 * Points screen: hosts the fragment that shows the available points and the promos to redeem.
 */
class PointActivity : AppActivity2<PromoRedeemViewModel>() {

    override val viewModelClass: Class<PromoRedeemViewModel> get() = PromoRedeemViewModel::class.java

    @Inject
    @JvmField
    var promoRedeemFragment: Lazy<PromoRedeemFragment>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            FragmentHelper.addFragment(this, promoRedeemFragment?.get() as Fragment, android.R.id.content)
        }
    }
}
