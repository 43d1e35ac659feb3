/*
 * Hosts one booking option fragment in contentFrame and hands the edited additional services back
 * when the user leaves. onCreate first lets an incoming service list replace
 * optionViewModel.additionalServices, then adds the fragment picked by the type extra.
 * onBackPressed puts that same list into the result, so whatever the fragment changed in it is
 * what the caller receives.
 */
package com.ralvalix.pegasus.ui.trip.option.act

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.pegasus.AppActivity2
import com.mivitra.ashevilletaxi.R
import dagger.Lazy
import java.util.ArrayList
import javax.inject.Inject
import unnamed.AddService
import unnamed.AddServicesFragment
import unnamed.FlightInfoFragment
import unnamed.FragmentHelper
import unnamed.OptionViewModel
import unnamed.RateFragment

/**
 * One option screen of a booking, chosen by the "type" extra: 1 flight info, 3 additional
 * services, 4 rate type. The choices are kept in FlightSelectionState; leaving the screen returns
 * RESULT_OK, with the additional services under "additionalService".
 */
class OptionActivity : AppActivity2<OptionViewModel>() {

    @Inject
    @JvmField
    var flightInfoFragment: Lazy<FlightInfoFragment>? = null

    @Inject
    @JvmField
    var addServicesFragment: Lazy<AddServicesFragment>? = null

    @Inject
    @JvmField
    var rateFragment: Lazy<RateFragment>? = null

    override fun getLayoutResId(): Int = R.layout.option_act

    override val viewModelClass: Class<OptionViewModel> get() = OptionViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBackButtonVisible(true)
        // A booking's own services (intercity detail) replace the ones of the booking state.
        @Suppress("UNCHECKED_CAST")
        val services = intent.getSerializableExtra("additionalService") as? ArrayList<AddService>
        // Without the extra, the list already held by optionViewModel is kept, so the result
        // echoes the booking state's services.
        if (services != null) {
            viewModel!!.optionViewModel.additionalServices = services
        }
        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            // Type 2 and any unknown or missing type (default 0) select no fragment, which leaves
            // contentFrame empty.
            val fragment: Fragment? = when (intent.getIntExtra("type", 0)) {
                1 -> flightInfoFragment?.get()
                3 -> addServicesFragment?.get()
                4 -> rateFragment?.get()
                else -> null
            }
            if (fragment != null) {
                FragmentHelper.addFragment(this, fragment, R.id.contentFrame)
            }
        }
    }

    override fun onBackPressed() {
        // RESULT_OK is set on every back press, even when nothing was changed.
        setResult(
            Activity.RESULT_OK,
            Intent().putExtra("additionalService", viewModel!!.optionViewModel.additionalServices)
        )
        super.onBackPressed()
    }
}
