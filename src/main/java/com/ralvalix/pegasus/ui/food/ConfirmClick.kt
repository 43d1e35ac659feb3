package com.ralvalix.pegasus.ui.food

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.flutter.plugin.common.MethodChannel
import unnamed.DialogResult

/** ASAP in the pickup time picker: answers the pending call with no time, meaning now. */
class ConfirmClick(
    private val dialogResult: DialogResult,
    private val result: MethodChannel.Result?,
    private val dialog: BottomSheetDialog
) : (View) -> Unit {
    override fun invoke(view: View) {
        dialogResult.answered = true
        result?.success(null)
        dialog.dismiss()
    }
}
