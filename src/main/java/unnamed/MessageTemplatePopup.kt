/*
 * Shows a list of message templates in a popup pinned to the bottom of the anchor view's window,
 * sized to sit over the soft keyboard. A tapped template is reported through the
 * onTemplateSelected callback. Keyboard state comes from a global layout listener that
 * registerKeyboardListener installs on the anchor. That call is needed for requestShow to work
 * while the keyboard is closed, because a deferred show is only performed by that listener once
 * the keyboard opens.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow

import androidx.viewpager.widget.ViewPager

import com.mivitra.ashevilletaxi.R

class MessageTemplatePopup(rootView: View, msgTemps: ArrayList<String>, private val onTemplateSelected: (template: String) -> Unit) : PopupWindow(rootView.context), ViewPager.OnPageChangeListener {
    private var keyboardHeight: Int = 0
    private var isKeyboardOpen = false
    private val msgTemplates: ArrayList<String> = msgTemps
    private var keyboardListener: SoftKeyboardListener? = null
    private val anchorView: View = rootView
    private val context = rootView.context
    /**
     * Set by requestShow when the keyboard is closed; the layout listener shows the popup on the
     * next pass that finds the keyboard open and then clears it.
     */
    private var showPending: Boolean? = false

    init {
        contentView = createContentView()
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        setSize(context.resources.getDimension(R.dimen.keyboard_height).toInt(), ViewGroup.LayoutParams.MATCH_PARENT)
        setBackgroundDrawable(ColorDrawable(Color.WHITE))
    }

    @SuppressLint("InflateParams")
    private fun createContentView(): View {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val inflate = layoutInflater.inflate(R.layout.messages_temp_view, null, false)

        val mLvMsgTemplate: ListView = inflate.findViewById<ListView>(R.id.lvMessagesTemplate)!!
        val adapter = ArrayAdapter(context, R.layout.message_temp_item, msgTemplates)
        mLvMsgTemplate.adapter = adapter
        // The position indexes msgTemplates directly, which is the same list the adapter displays.
        mLvMsgTemplate.setOnItemClickListener { _, _, position, _ ->
            onTemplateSelected(msgTemplates[position])
        }
        return inflate
    }


    /**
     * Recomputed on each read from the default display's metrics, and stays 0 if the display is
     * null.
     */
    private val screenHeight: Int
        get() {
            val size = DisplayMetrics()
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = windowManager.defaultDisplay
            display?.getMetrics(size)
            return size.heightPixels
        }

    fun isKeyboardOpen(): Boolean {
        return isKeyboardOpen
    }

    fun setKeyboardOpen(keyboardOpen: Boolean) {
        isKeyboardOpen = keyboardOpen
    }

    fun setKeyboardListener(onSoftKeyboardOpenCloseListener: SoftKeyboardListener) {
        this.keyboardListener = onSoftKeyboardOpenCloseListener
    }

    fun setSize(width: Int, height: Int) {
        setWidth(width)
        setHeight(height)
    }

    fun registerKeyboardListener() {
        this.anchorView.viewTreeObserver.addOnGlobalLayoutListener {
            val displayPoint = Point()
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            wm.defaultDisplay.getSize(displayPoint)
            val r = Rect()
            anchorView.getWindowVisibleDisplayFrame(r)
            val screenHeight = screenHeight
            // This is the height hidden below the visible frame. For example, a screen of 1920
            // with frame top 0 and bottom 1200 gives 720, which passes the 100 pixel threshold and
            // counts as an open keyboard.
            val keypadHeight = screenHeight - (r.bottom - r.top)
            if (keypadHeight > 100) {
                // keyboard is opened

                keyboardHeight = displayPoint.y - r.bottom
                // The popup takes the full width and the measured keyboard height, which is
                // displayPoint.y minus the frame bottom.
                setSize(ViewGroup.LayoutParams.MATCH_PARENT, keyboardHeight)
                // Opened is reported only on the closed-to-open transition, while closed is
                // reported on every layout pass that finds no keyboard.
                if (!isKeyboardOpen() && keyboardListener != null) {
                    keyboardListener!!.onKeyboardOpened(keyboardHeight)
                }
                setKeyboardOpen(true)

                if (showPending!!) {
                    showAtBottom()
                    showPending = false
                }

            }
            else {
                // keyboard is closed
                setKeyboardOpen(false)
                if (keyboardListener != null) {
                    keyboardListener!!.onKeyboardClosed()
                }

            }
        }
    }

    fun showAtBottom() {
        showAtLocation(anchorView, Gravity.BOTTOM, 0, 0)
    }

    /**
     * Shows the popup at once if the keyboard is known to be open; otherwise the show is deferred
     * to the layout listener.
     */
    fun requestShow() {
        if (isKeyboardOpen) {
            showAtBottom()
        } else {
            showPending = true
        }
    }

    interface SoftKeyboardListener {
        fun onKeyboardOpened(keyboardHeight: Int)

        fun onKeyboardClosed()
    }

    /**
     * The ViewPager callbacks are empty, so page changes do not affect the popup.
     */
    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
    }
}
