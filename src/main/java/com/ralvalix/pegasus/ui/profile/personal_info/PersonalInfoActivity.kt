/*
 * Shows the personal-info screen. An injected ProfileFragment is placed into contentFrame of
 * personal_info_act once, and the title is set to the personal_info string.
 */
package com.ralvalix.pegasus.ui.profile.personal_info

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.ralvalix.pegasus.AppActivity2
import com.mivitra.ashevilletaxi.R

import dagger.Lazy

import javax.inject.Inject

import unnamed.FragmentHelper
import unnamed.PersonalInfoViewModel
import unnamed.ProfileFragment

class PersonalInfoActivity : AppActivity2<PersonalInfoViewModel>() {

    @Inject
    @JvmField
    var fragmentProvider: Lazy<ProfileFragment>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val oldFrag = supportFragmentManager.findFragmentById(R.id.contentFrame)

        // A restored fragment is reused after recreation instead of adding another.
        if (oldFrag == null){
            val frag =  fragmentProvider?.get() as Fragment

            FragmentHelper.addFragment(this,frag,R.id.contentFrame)
        }
        // This sits outside the guard, so the title is set on every creation, including
        // recreation.
        setTitle(R.string.personal_info)
    }

    override fun getLayoutResId(): Int  = R.layout.personal_info_act

    override val viewModelClass: Class<PersonalInfoViewModel> get() = PersonalInfoViewModel::class.java
}
