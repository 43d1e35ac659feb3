package unnamed

import android.app.Activity
import android.view.View

/** Tells BottomSheetHost whether its sheet may be cancelled, from the host activity and the sheet view. */
class SheetController(private val activity: Activity, private val view: View) {

    /** A finishing host or a detached sheet can always be cancelled; otherwise there is no answer (null). */
    fun isCancelable(): Boolean? = if (activity.isFinishing || !view.isAttachedToWindow) true else null
}
