/*
 * On each date change, sets the picked year, month and day on a freshly obtained Calendar
 * instance.
 */
package unnamed

import android.widget.DatePicker
import java.util.Calendar

internal object DateChangeListener : DatePicker.OnDateChangedListener {
    override fun onDateChanged(
        picker: DatePicker?,
        year: Int,
        monthOfYear: Int,
        dayOfMonth: Int
    ) {
        Calendar.getInstance().set(year, monthOfYear, dayOfMonth)
    }
}
