package com.ralvalix.pegasus.ui.food

import android.view.View
import android.widget.DatePicker
import android.widget.TimePicker
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.flutter.plugin.common.MethodChannel
import java.util.Calendar
import unnamed.DateUtils
import unnamed.DialogResult

/** Confirm in the pickup time picker: answers the pending call with the picked date and time. */
class ConfirmDateTimeClick(
    private val calendar: Calendar,
    private val datePicker: DatePicker,
    private val timePicker: TimePicker,
    private val dialogResult: DialogResult,
    private val result: MethodChannel.Result?,
    private val dialog: BottomSheetDialog
) : (View) -> Unit {
    override fun invoke(view: View) {
        calendar.set(
            datePicker.year, datePicker.month, datePicker.dayOfMonth,
            timePicker.currentHour, timePicker.currentMinute, 0
        )
        dialogResult.answered = true
        result?.success(DateUtils.formatDate(calendar.time))
        dialog.dismiss()
    }
}
