/*
 * Shows a server popup as a full-screen dialog fragment. onCreate picks a title-less fullscreen
 * theme, and the inflated popup layout is filled by DynamicDialog.bindContent with the message and
 * both listeners.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.mivitra.ashevilletaxi.R

/** Server popup covering the whole screen; same content and actions as DynamicDialog. */
class DynamicFullDialog(
    private val activity: FragmentActivity? = null,
    private val model: PopupEvent? = null,
    private val message: String? = null,
    private val listenerDeepLink: (String) -> Unit = {},
    private val listenerInApp: () -> Unit = {},
) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect when it is called before the dialog is built, which is why it
        // sits in onCreate.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar_Fullscreen)
        // Recreated by the system (rotation, process restore) without its content and actions: it closes.
        if (savedInstanceState != null) {
            showsDialog = false
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dynamic_popup, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // dismiss is passed as the close action, so closing the popup removes this fragment.
        DynamicDialog.bindContent(view, message, { dismiss() }, listenerDeepLink, listenerInApp)
    }
}
