/*
 * Hosts booking cancellation: the activity inflates cancel_act, binds CancelViewModel through
 * AppActivity2 and puts the injected CancelBookingFragment into contentFrame once.
 */
package com.ralvalix.pegasus.ui.book.cancel

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.pegasus.AppActivity2
import com.mivitra.ashevilletaxi.R
import dagger.Lazy
import javax.inject.Inject
import unnamed.CancelViewModel
import unnamed.CancelBookingFragment
import unnamed.FragmentHelper

class CancelActivity : AppActivity2<CancelViewModel>() {

    override val layoutResId: Int = R.layout.cancel_act
    override val viewModelClass = CancelViewModel::class.java
    @JvmField
    @Inject
    var cancelFragment: Lazy<CancelBookingFragment>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val content = supportFragmentManager.findFragmentById(R.id.contentFrame)
        // The emptiness check keeps a restored fragment after recreation; injection must set
        // cancelFragment before this point, since casting null to Fragment throws.
        if (content == null) {
            FragmentHelper.addFragment(this, cancelFragment?.get() as Fragment, R.id.contentFrame)
        }

    }
}
