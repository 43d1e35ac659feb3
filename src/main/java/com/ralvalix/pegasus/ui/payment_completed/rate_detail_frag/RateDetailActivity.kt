/*
 * Hosts the rate-detail screen, with RateDetailViewModel supplied to AppActivity2 and
 * rate_datail_act as the layout. onCreate places one injected RateDetailFragment into
 * contentFrame, taken from a Dagger Lazy so that it is built only when the container is empty.
 */
package com.ralvalix.pegasus.ui.payment_completed.rate_detail_frag

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.ralvalix.pegasus.AppActivity2
import com.mivitra.ashevilletaxi.R

import dagger.Lazy

import javax.inject.Inject

import unnamed.FragmentHelper
import unnamed.RateDetailFragment
import unnamed.RateDetailViewModel

class RateDetailActivity : AppActivity2<RateDetailViewModel>() {

    @Inject
    @JvmField
    var fragmentProvider: Lazy<RateDetailFragment>? = null

    @Inject
    @JvmField
    var tag : String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // After recreation the fragment manager has already restored the fragment into
        // contentFrame, so adding it again here would stack a second copy.
        if(supportFragmentManager.findFragmentById(R.id.contentFrame) == null){
            // Injection must have set fragmentProvider by now; a null provider makes the cast to
            // Fragment throw.
            val fragment = fragmentProvider?.get() as Fragment

            FragmentHelper.addFragment(this,fragment,R.id.contentFrame)

        }
    }

    override fun getLayoutResId(): Int = R.layout.rate_datail_act

    override val viewModelClass: Class<RateDetailViewModel> get() = RateDetailViewModel::class.java

}
