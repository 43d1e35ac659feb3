/*
 * Shows the term screen by placing one injected TermFragment in the contentFrame container of
 * term_act, and tells the base class to use TermViewModel.
 */
package com.ralvalix.pegasus.ui.term

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.pegasus.AppActivity2
import com.mivitra.ashevilletaxi.R
import dagger.Lazy
import javax.inject.Inject
import unnamed.FragmentHelper
import unnamed.TermFragment
import unnamed.TermViewModel

class TermActivity : AppActivity2<TermViewModel>() {
    @Inject
    @JvmField
    var fragmentLazy: Lazy<TermFragment>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is skipped when the fragment manager has restored a fragment after recreation, so a
        // second copy is not stacked on top.
        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            FragmentHelper.addFragment(this, fragmentLazy?.get() as Fragment, R.id.contentFrame)
        }
    }

    override val layoutResId: Int
        get() = R.layout.term_act
    override val viewModelClass: Class<TermViewModel>
        get() = TermViewModel::class.java
}
