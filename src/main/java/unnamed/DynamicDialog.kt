/*
 * Builds the centered server popup and, in its companion, the binding shared by all three popup
 * variants. bindContent swaps the message's links for spans that close the popup and then call
 * listenerDeepLink. It also wires OK to close and then run listenerInApp, and the close button to
 * close alone. Each variant passes its own close action, so only the way the popup disappears
 * differs.
 */
package unnamed

import android.app.Dialog
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.mivitra.ashevilletaxi.R

/**
 * Centered popup pushed by the server: the message is HTML whose links open through
 * listenerDeepLink; the action button runs listenerInApp. Every choice closes the popup.
 */
class DynamicDialog(
    private val activity: FragmentActivity,
    private val model: PopupEvent,
    private val message: String?,
    private val listenerDeepLink: (String) -> Unit,
    private val listenerInApp: () -> Unit,
) : Dialog(activity) {

    init {
        // Must run before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = activity.layoutInflater.inflate(R.layout.dynamic_popup, null)
        setContentView(view)
        // Applied after setContentView, so the window takes the full width and only as much height
        // as the content needs.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        bindContent(view, message, { dismissDialog() }, listenerDeepLink, listenerInApp)
    }

    fun dismissDialog() {
        // Skips the dismiss when the dialog is not showing or its activity is finishing, so a late
        // tap does nothing.
        if (isShowing && !activity.isFinishing) dismiss()
    }

    companion object {
        /** Fills the popup layout shared by DynamicDialog, DynamicBottomSheet and DynamicFullDialog. */
        fun bindContent(
            view: View,
            message: String?,
            close: () -> Unit,
            listenerDeepLink: (String) -> Unit,
            listenerInApp: () -> Unit
        ) {
            val content = view.findViewById<TextView>(R.id.tv_content_mess)!!
            // A null message becomes empty text, so the popup still shows with no content.
            val text = SpannableString(HtmlFormatter.fromHtml(message.orEmpty(), 63))
            // Links of the message go to the deep-link listener instead of the browser.
            for (span in text.getSpans(0, text.length, URLSpan::class.java)) {
                // The range is read before removeSpan, because a detached span no longer reports
                // its start and end.
                val start = text.getSpanStart(span)
                val end = text.getSpanEnd(span)
                text.removeSpan(span)
                text.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // The popup closes first, then the listener receives the link's URL.
                        close()
                        listenerDeepLink(span.url)
                    }
                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            content.text = text
            // Without LinkMovementMethod, taps never reach the ClickableSpan onClick handlers.
            content.movementMethod = LinkMovementMethod.getInstance()
            // The non-null assertions throw if the layout lacks one of these ids.
            view.findViewById<View>(R.id.btnOK)!!.setOnClickListener {
                close()
                listenerInApp()
            }
            view.findViewById<View>(R.id.btn_close)!!.setOnClickListener { close() }
        }
    }
}
