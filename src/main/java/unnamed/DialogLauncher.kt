/*
 * Presents one PopupEvent, checking its type first and then its position to choose between a toast
 * and one of three dialog kinds. Toast types never touch currentDialog. Every dialog path stores
 * the new dialog there so that a later showDialog or dismissCurrentDialog can close it.
 */
package unnamed

import androidx.fragment.app.FragmentActivity

class DialogLauncher(
    val mContext: FragmentActivity,
    val mModel: PopupEvent,
    val message: String?,
    val listenerDeepLink: (String) -> Unit,
    val listenerInApp: () -> Unit,
) {

    var currentDialog: Any? = null

    fun showDialog() {
        // A second call closes the previous dialog first, so at most one dialog from this launcher
        // stays open.
        if (currentDialog != null) {
            dismissCurrentDialog()
        }
        // Type wins over position; for example, type "warning_toast" with position "full" shows
        // only a toast.
        when (mModel.type) {
            "warning_toast" -> UiHelpersKt.showToast(mContext, message.orEmpty(), true)
            "success_toast" -> UiHelpersKt.showCustomToast(mContext, message.orEmpty(), true)
            else ->
                when (mModel.position) {
                    "full" -> {
                        val dialog = DynamicFullDialog(mContext, mModel, message, listenerDeepLink, listenerInApp)
                        currentDialog = dialog
                        // The full-screen variant is shown through the activity's fragment manager
                        // with an empty tag, unlike the other two kinds.
                        dialog.show(mContext.supportFragmentManager, "")
                    }
                    "center" -> {
                        val dialog = DynamicDialog(mContext, mModel, message, listenerDeepLink, listenerInApp)
                        currentDialog = dialog
                        dialog.show()
                    }
                    "bottom" -> {
                        val dialog = DynamicBottomSheet(mContext, mModel, message, listenerDeepLink, listenerInApp)
                        currentDialog = dialog
                        dialog.show()
                    }
                    else -> {
                        // Any unrecognised position falls back to the same centred DynamicDialog
                        // as "center".
                        val dialog = DynamicDialog(mContext, mModel, message, listenerDeepLink, listenerInApp)
                        currentDialog = dialog
                        dialog.show()
                    }
                }
        }
    }

    fun dismissCurrentDialog() {
        // Each kind is closed by its own method, and any other value, including null, does
        // nothing; currentDialog is not cleared afterwards.
        if (currentDialog is DynamicBottomSheet) (currentDialog as DynamicBottomSheet).cancel()
        else if (currentDialog is DynamicDialog) (currentDialog as DynamicDialog).dismissDialog()
        else if (currentDialog is DynamicFullDialog) (currentDialog as DynamicFullDialog).dismiss()
    }
}
