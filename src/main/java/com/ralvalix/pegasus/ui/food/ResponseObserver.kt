package com.ralvalix.pegasus.ui.food

import androidx.lifecycle.Observer
import io.flutter.plugin.common.MethodChannel
import unnamed.BookingLocation

/** Answers the current-location call with the address found for the device position. */
class ResponseObserver(
    private val activity: FoodActivity,
    private val result: MethodChannel.Result
) : Observer<BookingLocation?> {
    override fun onChanged(value: BookingLocation?) {
        activity.applyAddress(value, result)
    }
}
