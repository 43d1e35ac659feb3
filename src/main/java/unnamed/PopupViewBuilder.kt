/*
 * Inflates the shared popup layout and hands it, with the message text and the three callbacks, to
 * DynamicDialog.bindContent.
 */
package unnamed

import android.app.Activity
import android.view.View
import com.mivitra.ashevilletaxi.R

/**
 * Builds the content view of a ProgressDialog: the shared popup layout (dynamic_popup) filled the
 * way DynamicDialog fills it. Links of the message go to listenerDeepLink, the OK button to
 * listenerInApp, the close button to onCancel.
 */
class PopupViewBuilder(
    private val context: Activity,
    private val model: PopupEvent,
    private val text: String?,
    private val listenerDeepLink: (String) -> Unit,
    private val listenerInApp: () -> Unit,
    private val onCancel: () -> Unit,
) {
    fun createView(): View {
        // Inflated with no parent, so no parent's layout parameters are applied to the root.
        val view = context.layoutInflater.inflate(R.layout.dynamic_popup, null)
        DynamicDialog.bindContent(view, text, onCancel, listenerDeepLink, listenerInApp)
        return view
    }
}
