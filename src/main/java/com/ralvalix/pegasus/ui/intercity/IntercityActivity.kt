/*
 * Drives a three-step intercity flow from the step number held in IntercityViewModel: 0 adds
 * IntercityFragment, 1 adds IntercityScheduleFragment and 2 adds IntercityPaymentFragment to
 * contentFrame. The back button and the up arrow walk these steps backwards through the view model
 * instead of closing the screen. A reservation flag opens LocationActivity, and its result comes
 * back under request code 105 and is handed to updateLocations.
 */
package com.ralvalix.pegasus.ui.intercity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import com.ralvalix.pegasus.AppActivity2
import com.ralvalix.pegasus.ui.location.LocationActivity
import com.mivitra.ashevilletaxi.R
import unnamed.IntercityFragment
import unnamed.IntercityPaymentFragment
import unnamed.IntercityScheduleFragment
import unnamed.IntercityViewModel
import unnamed.FragmentHelper
import unnamed.showDualActionSnackbarFromResource

class IntercityActivity : AppActivity2<IntercityViewModel>() {

    override val layoutResId: Int
        get() = R.layout.intercity_act

    override val viewModelClass: Class<IntercityViewModel>
        get() = IntercityViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel!!.getStepLive().observe(this, Observer {
            when (it) {
                0 -> showDefaultContent()
                1 -> showSecondaryContent()
                2 -> showMainContent()
            }
        })

        // Only true opens the location picker, and false or null is ignored. Pickup, destination
        // and route info are read from the view model at that moment.
        viewModel!!.getShowReservationLive().observe(this, Observer {
            if (it == true) {
                val intent = LocationActivity.createIntent(this,
                        LocationActivity.SearchType.FROM,
                        viewModel!!.getPickup(),
                        viewModel!!.getDestination(),
                        showDes = true,
                        showPick = true,
                        isIntercity = true,
                        routeModel = viewModel!!.getRouteInfo()
                )
                // 105 must match the check in onActivityResult, or the picked locations are
                // dropped.
                startActivityForResult(intent, 105)
            }
        })

        // A fresh start with no step yet shows step 0 directly. When the view model already holds
        // a step, the observer above receives it and adds the matching fragment.
        if (savedInstanceState == null && viewModel!!.getStepLive().value == null) {
            showDefaultContent()
        }
    }

    fun showMainContent() {
        // Entering payment clears the paused flag, which onBackPressed reads while on step 1.
        viewModel!!.setPaused(false)
        // Only the payment step raises the header elevation (the app bar, as setHeaderVisibility
        // finds it). The other steps leave it as it is.
        (header ?: getToolbar())?.let { ViewCompat.setElevation(it, 16f) }
        FragmentHelper.addFragment(this, IntercityPaymentFragment(), R.id.contentFrame)
    }

    fun showSecondaryContent() {
        FragmentHelper.addFragment(this, IntercityScheduleFragment(), R.id.contentFrame)
    }

    fun showDefaultContent() {
        FragmentHelper.addFragment(this, IntercityFragment(), R.id.contentFrame)
    }

    /**
     * On step 2, back asks for confirmation and resets the step only if the go-back action is
     * taken. On step 1 a paused flow returns to payment by restoring the selected vehicle type
     * from the card token and setting step 2, which the step observer turns into the payment
     * fragment. Step 0 or no step uses the default back behaviour.
     */
    override fun onBackPressed() {
        when (viewModel!!.getStepLive().value) {
            2 -> showDualActionSnackbarFromResource(R.string.confirm_go_back, R.string.cancel, R.string.go_back) {
                viewModel!!.resetStep()
            }
            1 -> if (viewModel!!.isPaused()) {
                viewModel!!.getSelectedVehicleTypeLive().value = viewModel!!.getCardToken()
                viewModel!!.getStepLive().value = 2
            } else {
                viewModel!!.resetStep()
            }
            else -> super.onBackPressed()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and other request codes leave the locations unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 105) {
            viewModel!!.updateLocations(data)
        }
    }

    companion object IntentFactory {
        fun createIntent(context: Context, geo: String, promoFromFCMIntercity: String?, routeFromFCMIntercity: String?, routeNumberFromFCMIntercity: String?) = Intent(context, IntercityActivity::class.java)
                .putExtra("pickupGeo", geo)
                .putExtra("PromoFromFCMIntercity", promoFromFCMIntercity)
                .putExtra("RouteFromFCMIntercity", routeFromFCMIntercity)
                .putExtra("RouteNumberFromFCMIntercity", routeNumberFromFCMIntercity)
    }
}
