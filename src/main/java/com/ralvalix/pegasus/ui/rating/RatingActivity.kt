/*
 * Hosts the rating screen by placing an injected RatingFragment into contentFrame of rating_act,
 * with RatingViewModel as the bound view model.
 */
package com.ralvalix.pegasus.ui.rating

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.ralvalix.pegasus.AppActivity2
import com.mivitra.ashevilletaxi.R

import dagger.Lazy

import javax.inject.Inject

import unnamed.FragmentHelper
import unnamed.RatingFragment
import unnamed.RatingViewModel

class RatingActivity : AppActivity2<RatingViewModel>() {

    @Inject
    @JvmField
    var fragmentProvider: Lazy<RatingFragment>? = null

    override fun getLayoutResId(): Int = R.layout.rating_act

    override val viewModelClass: Class<RatingViewModel> get() = RatingViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Skipped when recreation has restored the fragment, which avoids a duplicate in
        // contentFrame.
        if(supportFragmentManager.findFragmentById(R.id.contentFrame) == null){
            // The cast throws if fragmentProvider was never injected.
            val frag = fragmentProvider?.get() as Fragment

            FragmentHelper.addFragment(this,frag,R.id.contentFrame)
        }
    }
}
