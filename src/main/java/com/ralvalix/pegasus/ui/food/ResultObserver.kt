package com.ralvalix.pegasus.ui.food

import androidx.lifecycle.Observer
import io.flutter.plugin.common.MethodChannel

/** Answers the merchants call with the server's merchant list (null when the request failed). */
class ResultObserver(private val result: MethodChannel.Result) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        result.success(value)
    }
}
