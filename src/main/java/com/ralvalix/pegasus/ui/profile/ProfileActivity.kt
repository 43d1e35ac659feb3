/*
 * Hosts the profile screen by placing an injected ProfileFragment2 into contentFrame of
 * profile_act, paired with ProfileViewModel.
 */
package com.ralvalix.pegasus.ui.profile

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.ralvalix.pegasus.AppActivity2
import com.mivitra.ashevilletaxi.R

import dagger.Lazy

import javax.inject.Inject

import unnamed.FragmentHelper
import unnamed.ProfileFragment2
import unnamed.ProfileViewModel

class ProfileActivity : AppActivity2<ProfileViewModel>() {

    @Inject
    @JvmField
    var fragmentProvider:  Lazy<ProfileFragment2>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs only when contentFrame is empty, so a fragment restored after recreation is kept
        // rather than doubled.
        if(supportFragmentManager.findFragmentById(R.id.contentFrame) == null){
            // fragmentProvider has to be injected before onCreate reaches here; if it is null, the
            // cast throws.
            val frag = fragmentProvider?.get() as Fragment
            FragmentHelper.addFragment(this, frag, R.id.contentFrame)
        }
    }

    override fun getLayoutResId(): Int = R.layout.profile_act

    override val viewModelClass: Class<ProfileViewModel> get() = ProfileViewModel::class.java

    companion object {

    }
}
