/*
 * Hosts company-id entry: the activity inflates corporate_act, binds CompanyIdViewModel through
 * AppActivity2 and adds the injected CompanyIdFragment to contentFrame.
 */
package com.ralvalix.pegasus.ui.corporate

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.pegasus.AppActivity2
import com.mivitra.ashevilletaxi.R
import dagger.Lazy
import javax.inject.Inject
import unnamed.CompanyIdFragment
import unnamed.CompanyIdViewModel
import unnamed.FragmentHelper

class CorporateActivity : AppActivity2<CompanyIdViewModel>() {
    @JvmField
    @Inject
    var corporateFragment: Lazy<CompanyIdFragment>? = null

    override val layoutResId: Int = R.layout.corporate_act
    override val viewModelClass = CompanyIdViewModel::class.java
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val content = supportFragmentManager.findFragmentById(R.id.contentFrame)
        // The add runs only while contentFrame is empty, so a recreated activity keeps its
        // restored fragment; a null corporateFragment makes the cast throw.
        if (content == null) {
            FragmentHelper.addFragment(this, corporateFragment?.get() as Fragment, R.id.contentFrame)
        }

    }
}
