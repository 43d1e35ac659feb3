/*
 * Shows the server popup layout in a Material bottom sheet, built entirely in init. It inflates
 * dynamic_popup, sets it as content and binds it through DynamicDialog.bindContent, with cancel()
 * as the close action. Because cancel() is used, closing also fires any cancel listener before
 * dismissing.
 */
package unnamed

import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mivitra.ashevilletaxi.R

/** Server popup shown as a bottom sheet; same content and actions as DynamicDialog. */
class DynamicBottomSheet(
    private val activity: FragmentActivity,
    private val model: PopupEvent,
    private val message: String?,
    private val listenerDeepLink: (String) -> Unit,
    private val listenerInApp: () -> Unit,
) : BottomSheetDialog(activity) {

    init {
        val view = activity.layoutInflater.inflate(R.layout.dynamic_popup, null)
        setContentView(view)
        DynamicDialog.bindContent(view, message, { cancel() }, listenerDeepLink, listenerInApp)
    }
}
