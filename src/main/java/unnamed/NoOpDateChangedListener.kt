/*
 * Date change listener that sets the new date on a fresh calendar instance and then drops it, so
 * no state changes.
 */
package unnamed

import android.widget.DatePicker
import java.util.Calendar

internal object NoOpDateChangedListener : DatePicker.OnDateChangedListener {
    override fun onDateChanged(picker: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        Calendar.getInstance().set(year, month, dayOfMonth)
    }
}
