package com.ralvalix.pegasus.ui.food

import androidx.lifecycle.Observer
import io.flutter.plugin.common.MethodChannel

/** Answers the home merchants call with the merchants found around the location (null when the request failed). */
class HomeMerchantsObserver(private val result: MethodChannel.Result) : Observer<HashMap<String, Any>?> {
    override fun onChanged(value: HashMap<String, Any>?) {
        result.success(value)
    }
}
