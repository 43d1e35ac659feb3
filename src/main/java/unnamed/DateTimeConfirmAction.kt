package unnamed

import android.view.View
import android.widget.DatePicker
import android.widget.TimePicker
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.util.Calendar

/**
 * Positive button of the date-time dialog: applies the picked date and time (seconds 0) to the
 * calendar, stores it as the pickup time, updates the fragment and closes the dialog.
 */
internal class DateTimeConfirmAction(
    private val calendar: Calendar,
    private val datePicker: DatePicker,
    private val timePicker: TimePicker,
    private val fragment: PlaceOrderFragment,
    private val dialog: BottomSheetDialog
) : (View) -> Unit {
    /**
     * Seconds are set to 0, but milliseconds keep whatever the calendar already held.
     */
    override fun invoke(view: View) {
        calendar.set(
            datePicker.year,
            datePicker.month,
            datePicker.dayOfMonth,
            timePicker.currentHour,
            timePicker.currentMinute, 0
        )
        // Throws if the fragment has no view model.
        fragment.viewModel!!.pickupDate = calendar.time
        // Dialog cancel comes last, after the pickup time is stored and shown.
        PlaceOrderFragment.forwardUpdatePickupTime(fragment)
        dialog.cancel()
    }
}
