package com.ralvalix.pegasus.ui.food

import androidx.lifecycle.Observer
import io.flutter.plugin.common.MethodChannel
import unnamed.DeliveryQuote
import unnamed.toHashMap

/** Answers the ETA call with the quote as a map, or null when there is no quote. */
class OptionalObserver(private val result: MethodChannel.Result) : Observer<DeliveryQuote?> {
    override fun onChanged(value: DeliveryQuote?) {
        result.success(value?.toHashMap())
    }
}
