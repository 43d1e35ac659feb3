/*
 * Shows the places screen: one PlacesFragment from a Dagger Lazy is placed into contentFrame of
 * places_act, with PlacesViewModel as the bound view model.
 */
package com.ralvalix.pegasus.ui.places

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.ralvalix.pegasus.AppActivity2
import com.mivitra.ashevilletaxi.R

import dagger.Lazy

import javax.inject.Inject

import unnamed.FragmentHelper
import unnamed.PlacesFragment
import unnamed.PlacesViewModel

class PlacesActivity : AppActivity2<PlacesViewModel>() {

    @Inject
    @JvmField
    var fragmentProvider: Lazy<PlacesFragment>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only on a fresh start; after recreation a restored fragment already occupies
        // contentFrame.
        if(supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            // Lazy.get creates the fragment on its first call; a null provider makes the cast
            // throw.
            val fragments = fragmentProvider?.get() as Fragment
            FragmentHelper.addFragment(this, fragments, R.id.contentFrame)
        }
    }

    override fun getLayoutResId(): Int = R.layout.places_act

    override val viewModelClass: Class<PlacesViewModel> get() = PlacesViewModel::class.java

}
