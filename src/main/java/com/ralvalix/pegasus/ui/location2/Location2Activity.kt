/*
 * Hosts an address-entry screen backed by DestinationRequirementViewModel. It gives AppActivity2
 * its layout and view-model class and places an injected BookAddressFragment in contentFrame.
 * Callers build the launching intent with createIntent, which packs the locations and the vehicle
 * request into a single BookingRequest extra.
 */
package com.ralvalix.pegasus.ui.location2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.pegasus.AppActivity2
import com.mivitra.ashevilletaxi.R
import dagger.Lazy
import javax.inject.Inject
import unnamed.BookAddressFragment
import unnamed.BookingLocation
import unnamed.DestinationRequirementViewModel
import unnamed.FragmentHelper
import unnamed.BookingRequest

class Location2Activity : AppActivity2<DestinationRequirementViewModel>() {

    override val layoutResId: Int
        get() = R.layout.location2_act

    override val viewModelClass: Class<DestinationRequirementViewModel>
        get() = DestinationRequirementViewModel::class.java

    /**
     * Because it is injected as dagger.Lazy, the fragment is built only when onCreate finds
     * contentFrame empty and calls get().
     */
    @Inject
    @JvmField
    var fragment : Lazy<BookAddressFragment>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the restored fragment already fills contentFrame, so nothing is added
        // then.
        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            FragmentHelper.addFragment(this, fragment?.get() as Fragment, R.id.contentFrame)
        }
    }

    /**
     * For example, createIntent(ctx, pickup, null, null, null) yields a request with only the
     * pickup set and the destination, extra destination and vehicle request left null.
     */
    companion object IntentFactory {
        /**
         * All arguments go into one BookingRequest under "searchCase". Pickup, destination, extra
         * destination and vehicle request may each be null. showPick is always false here.
         */
        fun createIntent(context: Context,
                         pickup: BookingLocation?,
                         destination: BookingLocation?,
                         extraDestination: BookingLocation?,
                         vehicleRequest: String?) = Intent(context, Location2Activity::class.java)
                .putExtra("searchCase", BookingRequest(
                        showPick = false,
                        pickup = pickup,
                        destination = destination,
                        extraDestination = extraDestination,
                        vehicleRequest = vehicleRequest
                ))
    }
}
