/*
 * Shows the fleet configuration's vehicle types as tabs, hands the same list to a child vehicle
 * list fragment, and writes the user's tab choice into the view model's selected car type. Each
 * new fleet configuration rebuilds the tabs, replaces the child fragment and reselects the stored
 * tab. Code-driven selections raise skipTabSelect so the listener ignores them. ETA events from
 * the bus are forwarded to the child fragment.
 */
package unnamed

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.mivitra.ashevilletaxi.R
import com.squareup.otto.Subscribe
import dagger.Lazy
import kotlinx.android.synthetic.main.vehicle_frag.*
import javax.inject.Inject

class BookingVehicleFragment @Inject constructor() : BaseFragment<HomeViewModel>() {

    override fun getLayoutRes(): Int {
        return R.layout.vehicle_frag
    }
    
    /**
     * Holds -1 until a tab has been chosen, so restoreSelection then leaves the tabs untouched.
     */
    private var selectedTab = -1
    private var skipTabSelect = false

    @Inject
    @JvmField
    var presenterProvider: Lazy<VehicleListFragment>? = null

    @Subscribe
    fun onBookETAResponse(bookETAResponse: BookETAResponse) {
        presenterProvider?.get()?.updateEta(bookETAResponse)
    }

    /**
     * Reselects the stored tab, then calls notifySelection on the child fragment whether or not a
     * tab was reselected.
     */
    fun restoreSelection() {
        if (selectedTab != -1) {
            tabLayout.getTabAt(selectedTab)?.select()
        }

        presenterProvider?.get()?.notifySelection()
    }

    private fun rebuildTabs(fleetConfig: FleetConfig) {
        val vehicleNears = fleetConfig.vehicleType
        if (fleetConfig.hasGroup()) {
            tabLayout.showView()
        } else {
            tabLayout.hideView()
        }

        tabLayout.centerTabs(resources.displayMetrics.widthPixels / 2)
        // Tabs and listeners are cleared before adding new ones, so repeated rebuilds do not stack
        // duplicate tabs or listeners.
        tabLayout.removeAllTabs()
        tabLayout.clearOnTabSelectedListeners()

        for (vehicleNear in vehicleNears) {
            tabLayout.addTab(
                tabLayout.newTab().setText(vehicleNear.displayName)
            )
        }

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // A selection made by code is consumed once without updating the view model.
                if (skipTabSelect) {
                    skipTabSelect = false
                    return
                }
                selectedTab = tab.position
                // Only tabs past the second one expand the bottom sheet; for example, position 2
                // expands it, while positions 0 and 1 leave it unchanged.
                if (selectedTab > 1) {
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
                }
                viewModel!!.selectedCarTypeLiveData.value = vehicleNears[tab.position]
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })

        // The list is set before the fragment is swapped in and before restoreSelection, so the
        // child fragment already has the vehicles when notified.
        presenterProvider?.get()?.vehicleList = vehicleNears
        FragmentHelper.replaceFragment(childFragmentManager, presenterProvider?.get() as Fragment, R.id.vehicle_frag)
        restoreSelection()
    }

    var bottomSheetBehavior: BottomSheetBehavior<View>? = null
        private set

    override fun setBottomSheetBehavior(behavior: BottomSheetBehavior<*>?) {
        bottomSheetBehavior = behavior as BottomSheetBehavior<View>?
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Rebuild the tabs whenever a new fleet configuration arrives.
        viewModel!!.bookingState.fleetConfig.observe(viewLifecycleOwner, Observer { fleetConfig ->
            if (fleetConfig == null) {
                return@Observer
            }

            skipTabSelect = true
            rebuildTabs(fleetConfig)
            // Clears the flag when no selection event consumed it, for example when the stored tab
            // is reselected, which fires onTabReselected instead.
            skipTabSelect = false
        })

        // Select the tab at the position carried in the pair's first value.
        viewModel!!.errorLiveData.observe(viewLifecycleOwner, Observer { selection ->
            val position = selection.first
            if (position == null || position == -1) {
                return@Observer
            }

            skipTabSelect = true
            selectedTab = position
            // An out-of-range position selects nothing, but the position is still stored in
            // selectedTab.
            tabLayout.getTabAt(position)?.select()
            skipTabSelect = false
        })
    }
}
