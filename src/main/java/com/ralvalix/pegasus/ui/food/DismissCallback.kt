package com.ralvalix.pegasus.ui.food

import android.content.DialogInterface
import io.flutter.plugin.common.MethodChannel
import unnamed.DialogResult

/** A pickup time picker closed without a choice answers the pending call with "error/ignore". */
class DismissCallback(
    private val dialogResult: DialogResult,
    private val result: MethodChannel.Result?
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        if (!dialogResult.answered) result?.error("error/ignore", null, null)
    }
}
