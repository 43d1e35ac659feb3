/*
 * Resets the pickup time to now. It clears the time in the fleet config, the trip view model and
 * the booking state, shows the localized "now" text in both labels, closes the sheet and replaces
 * the tip request. Pickup is confirmed when the booking is hourly, or when a dropoff exists and
 * the trip is not scheduled.
 */
package unnamed

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mivitra.ashevilletaxi.R
import com.mivitra.lib.ui.TextView

internal class ResetPickTimeClickListener(
    private val tripViewModel: TripViewModel,
    private val fragment: BookingFormFragment,
    private val dialog: BottomSheetDialog,
    private val fromHourly: Boolean,
) : (View) -> Unit {
    override fun invoke(it: View) {
        tripViewModel.fleetConfig.value?.pickTime = null
        // Time is no longer flagged as scheduled, with a null date meaning now.
        tripViewModel.setScheduled(false)
        tripViewModel.setPickupTime(null)
        val viewModel = fragment.homeViewModel()!!
        // Booking state holds its own pickup time, so it is cleared apart from the trip view
        // model.
        viewModel.bookingState.setPickupTime(null)
        fragment.view!!.findViewById<TextView>(ViewIds.tv_time)!!.text = fragment.getString(R.string.now)
        fragment.view!!.findViewById<TextView>(ViewIds.tvSetTime)!!.text = fragment.getString(R.string.now)
        fragment.view!!.findViewById<View>(ViewIds.imvTime)!!.hideView()
        dialog.cancel()
        fragment.setTipRequest(TipRequest(-1))
        // Example: with fromHourly false and no dropoff location, confirmPickup is skipped.
        if (fromHourly || (tripViewModel.dropoffLocation != null && !tripViewModel.isScheduled)) {
            viewModel.confirmPickup(true)
        }
    }
}
