/*
 * Applies the date and time chosen in the pickers as a scheduled pickup. It builds the timestamp
 * in the shared calendar, stores it in the trip view model and in the fleet config, and shows it
 * in both time labels. It then closes the sheet and replaces the tip request. If the fragment has
 * pickup text, the route is refreshed; otherwise pickup is confirmed under the hourly or dropoff
 * condition.
 */
package unnamed

import android.view.View
import android.widget.DatePicker
import android.widget.TimePicker
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mivitra.lib.ui.TextView
import java.util.Calendar

internal class ConfirmPickTimeClickListener(
    private val calendar: Calendar,
    private val datePicker: DatePicker,
    private val timePicker: TimePicker,
    private val tripViewModel: TripViewModel,
    private val fragment: BookingFormFragment,
    private val dialog: BottomSheetDialog,
    private val fromHourly: Boolean,
) : (View) -> Unit {
    override fun invoke(it: View) {
        val year = datePicker.year
        // DatePicker months are zero-based, as Calendar.set expects, so no offset is added.
        val month = datePicker.month
        val day = datePicker.dayOfMonth
        // currentHour is always 0 to 23, whether or not the picker shows 24-hour time.
        val hour = timePicker.currentHour
        val minute = timePicker.currentMinute
        // Seconds are set to 0, but milliseconds keep whatever value the calendar held before.
        calendar.set(year, month, day, hour, minute, 0)
        tripViewModel.setScheduled(true)
        tripViewModel.fleetConfig.value?.pickTime = calendar.time
        tripViewModel.setPickupTime(calendar.time)
        val time = DateUtils.formatDateTime(calendar.time, fragment.homeViewModel()!!.is24h)
        fragment.view!!.findViewById<TextView>(ViewIds.tv_time)!!.text = time
        fragment.view!!.findViewById<TextView>(ViewIds.tvSetTime)!!.text = time
        fragment.view!!.findViewById<View>(ViewIds.imvTime)!!.hideView()
        dialog.cancel()
        fragment.setTipRequest(TipRequest(-1))
        val pickupText = fragment.pickupText()
        // Example: with pickup text present only refreshRoute runs, whatever fromHourly is; with
        // empty text and fromHourly true, confirmPickup(true) runs.
        if (!pickupText.isNullOrEmpty()) {
            fragment.refreshRoute()
        } else if (fromHourly || (tripViewModel.dropoffLocation != null && !tripViewModel.isScheduled)) {
            fragment.homeViewModel()!!.confirmPickup(true)
        }
    }
}
