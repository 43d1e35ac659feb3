package com.ralvalix.pegasus.ui.food

import androidx.lifecycle.Observer
import io.flutter.plugin.common.MethodChannel

/** Answers the merchant call with the server's merchant detail (null when the request failed). */
class ValueObserver(private val result: MethodChannel.Result) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        result.success(value)
    }
}
