/*
 * Shows the about screen, binding AboutViewModel through AppActivity2 and placing the injected
 * AboutFragment in contentFrame on first creation.
 */
package com.ralvalix.pegasus.ui.about

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.pegasus.AppActivity2
import com.mivitra.ashevilletaxi.R
import dagger.Lazy
import javax.inject.Inject
import unnamed.AboutFragment
import unnamed.AboutViewModel
import unnamed.FragmentHelper

class AboutActivity : AppActivity2<AboutViewModel>() {

    override val layoutResId: Int = R.layout.about_act
    override val viewModelClass = AboutViewModel::class.java
    @JvmField
    @Inject
    var aboutFragment: Lazy<AboutFragment>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val content = supportFragmentManager.findFragmentById(R.id.contentFrame)
        // Adding only when contentFrame is empty leaves a restored fragment in place after
        // recreation; get() builds the fragment only on this path, and a null field makes the cast
        // throw.
        if (content == null) {
            FragmentHelper.addFragment(this, aboutFragment?.get() as Fragment, R.id.contentFrame)
        }
    }
}
