package com.ralvalix.pegasus.ui.food

import android.content.DialogInterface
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/** Opens the bottom sheet fully once it is shown, so the whole list is visible. */
class ExpandOnShowListener(private val content: View) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface?) {
        val params = (content.parent as View?)?.layoutParams as CoordinatorLayout.LayoutParams?
        val behavior = params?.behavior
        if (behavior is BottomSheetBehavior<*>) behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
