package com.ralvalix.pegasus.ui.food

import androidx.lifecycle.Observer
import io.flutter.plugin.common.MethodChannel

/** Answers the attributes call with the server's attribute object (null when the request failed). */
class ObjectObserver(private val result: MethodChannel.Result) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        result.success(value)
    }
}
