package com.ralvalix.pegasus.ui.food

import androidx.lifecycle.Observer
import io.flutter.plugin.common.MethodChannel
import unnamed.MenuResponse
import unnamed.toHashMap

/** Answers the menu call with the menu as a map; an empty map when it did not load. */
class MapResultObserver(private val result: MethodChannel.Result) : Observer<MenuResponse?> {
    override fun onChanged(value: MenuResponse?) {
        result.success(value?.toHashMap() ?: HashMap<String, Any>())
    }
}
