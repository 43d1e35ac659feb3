package com.ralvalix.pegasus.ui.food

import androidx.lifecycle.Observer
import io.flutter.plugin.common.MethodChannel

/** Answers a Flutter call with the loaded value, or with an "error" code when nothing loaded. */
class ErrorAwareObserver(private val result: MethodChannel.Result) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        if (value == null) result.error("error", null, null) else result.success(value)
    }
}
