/*
 * Opens a place-detail screen for a given pickup and place kind. Callers build the intent with
 * newIntent, which stores both as extras. onCreate then places the injected PlaceDetailFragment
 * into contentFrame when none has been restored.
 */
package com.ralvalix.pegasus.ui.places.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.ralvalix.pegasus.AppActivity2
import com.mivitra.ashevilletaxi.R

import dagger.Lazy

import javax.inject.Inject

import unnamed.BookingLocation
import unnamed.FragmentHelper
import unnamed.PlaceDetailFragment
import unnamed.PlaceDetailViewModel

class PlaceDetailActivity : AppActivity2<PlaceDetailViewModel>() {

    @Inject
    @JvmField
    var fragmentProvider: Lazy<PlaceDetailFragment>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This guard prevents a second fragment from being added after the activity is recreated.
        if(supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            val fragments = fragmentProvider?.get() as Fragment
            FragmentHelper.addFragment(this, fragments, R.id.contentFrame)
        }
    }

    override fun getLayoutResId(): Int = R.layout.place_detail_act

    override val viewModelClass: Class<PlaceDetailViewModel> get() = PlaceDetailViewModel::class.java

    companion object{
        /**
         * pickup may be null and is then stored as a null extra; type is always required.
         */
        fun newIntent(context: Context, pickup : BookingLocation?, type : BookingLocation.PlaceKind) : Intent{

            val intent = Intent(context, PlaceDetailActivity::class.java)

            // The keys pickup and searchType must match the ones read on the receiving side, since
            // a wrong key yields a missing extra rather than an error.
            intent.putExtra("pickup",pickup)
            intent.putExtra("searchType",type)

            return intent
        }
    }
}
