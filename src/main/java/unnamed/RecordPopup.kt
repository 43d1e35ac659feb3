/*
 * A popup sized to the soft keyboard area that hosts a voice-record panel with record, send and
 * delete buttons and an elapsed-time label. registerKeyboardListener installs a global-layout
 * listener on rootView that infers keyboard open or closed from the visible frame, resizes the
 * popup to the keyboard height, notifies the optional SoftKeyboardListener and performs any
 * deferred show. showWhenReady shows at once if the keyboard is open; otherwise it sets
 * pendingShow, which only that layout listener consumes, so registerKeyboardListener must be
 * called for deferred shows. A record tap starts a 60 second counter and reveals send and delete;
 * either of those cancels the counter and resets the panel.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.CountDownTimer
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.mivitra.ashevilletaxi.R

class RecordPopup(
    private val rootView: View,
    private val listenerRecord: (String) -> Unit,
    private val listenerSend: (String) -> Unit,
    private val listenerDelete: (String) -> Unit
) : PopupWindow(rootView.context), ViewPager.OnPageChangeListener {
    private val context = rootView.context
    private var keyboardListener: SoftKeyboardListener? = null
    /**
     * Only ever holds true or false and is read with !!.
     */
    private var pendingShow: Boolean? = false

    private var keyboardHeight = 0
    private var keyboardOpen = false
    private var isRecording = false

    private lateinit var btnDelete: ImageView
    private lateinit var btnSend: ImageView
    private lateinit var btnRecord: ImageView
    private lateinit var tvTime: TextView

    private var timer: CountDownTimer? = null

    interface SoftKeyboardListener {
        fun onKeyboardOpened(keyboardHeightInPx: Int)
        fun onKeyboardClosed()
    }

    init {
        // createContentView assigns the lateinit widgets, so it must run before anything touches
        // them.
        val view = createContentView()
        contentView = view

        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE

        // ----- setup sizes -----
        val keyboardHeight = context.resources.getDimension(R.dimen.keyboard_height).toInt()
        // The local keyboardHeight shadows the field; this sets width from the dimension and full
        // height, while the field stays 0 until the layout listener measures a keyboard.
        setPopupSize(
            keyboardHeight, // width
            ViewGroup.LayoutParams.MATCH_PARENT // height
        )

        // white background
        setBackgroundDrawable(ColorDrawable(Color.WHITE))
    }

    fun registerKeyboardListener() {
        rootView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val size = Point()
                (context
                    .getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getSize(
                    size
                )

                // Screen visible bounds
                val r = Rect()
                rootView.getWindowVisibleDisplayFrame(r)

                val screenHeight = screenHeight
                // Example: screen height 2000 and a visible frame from 0 to 1200 give 800, above
                // 100, so the keyboard counts as open; a difference of 100 px or less counts as
                // closed.
                val keypadHeight = screenHeight - (r.bottom - r.top)

                if (keypadHeight > 100) {
                    // Height below the visible frame, e.g. display height 2000 minus bottom 1200
                    // gives 800; the popup is resized on every open pass, not only on the
                    // transition.
                    keyboardHeight = size.y - r.bottom
                    // Keyboard open
                    setPopupSize(ViewGroup.LayoutParams.MATCH_PARENT, keyboardHeight)
                    // onKeyboardOpened fires only on the closed-to-open transition.
                    if (!this@RecordPopup.isKeyboardOpen) {
                        keyboardListener?.onKeyboardOpened(keyboardHeight)
                    }
                    this@RecordPopup.setKeyboardOpen(true)

                    // If we requested to show when ready, do it now and reset flag
                    if (pendingShow!!) {
                        showPopup()
                        // Cleared after showing so later keyboard openings do not show the popup
                        // again.
                        pendingShow = false
                    }
                } else {
                    // Keyboard closed
                    this@RecordPopup.setKeyboardOpen(false)
                    // Unlike the open callback, this fires on every layout pass while the keyboard
                    // is closed.
                    keyboardListener?.onKeyboardClosed()
                }
            }
        })
    }

    /**
     * Show popup now (anchor at bottom).
     */
    fun showPopup() {
        showAtLocation(rootView, Gravity.BOTTOM, 0, 0)
    }


    /**
     * Request to show the popup once the keyboard is UP.
     * If keyboard is already open, this will show immediately.
     */
    fun showWhenReady() {
        if (this.isKeyboardOpen) {
            // already open -> show directly
            showPopup()
        } else {
            // mark pending; actual show will happen in global layout when keyboard appears
            pendingShow = true
        }
    }

    private fun startTimer() {
        val maxTime = 60000L
        timer = object : CountDownTimer(maxTime, 1000) {

            override fun onTick(millisUntilFinished: Long) {
                // Shows elapsed rather than remaining time; with 45000 ms remaining it formats
                // 15000 ms.
                tvTime.text = DurationFormatter.formatDuration(maxTime - millisUntilFinished, "mm:ss")
            }

            // At 60 seconds the label keeps its last value and recording state is not reset.
            override fun onFinish() {
                // Do nothing
            }
        }

        timer!!.start()
    }

    @SuppressLint("InflateParams")
    fun createContentView(): View {

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val layoutId = R.layout.messages_record_view
        val view = inflater.inflate(layoutId, null, false)

        // ---- Find widgets ----
        btnDelete = view.findViewById<ImageView>(R.id.imvDelete)!!
        btnSend = view.findViewById<ImageView>(R.id.imvSend)!!
        btnRecord = view.findViewById<ImageView>(R.id.imvRecord)!!
        tvTime = view.findViewById<TextView>(R.id.tvTime)!!

        // ---- Listeners ----
        btnDelete.setClickTrackingListener {
            // All three listeners receive an empty string.
            listenerDelete("")
            timer?.cancel()
            resetRecordingUi()
        }

        btnSend.setClickTrackingListener {
            listenerSend("")
            timer?.cancel()
            resetRecordingUi()
        }

        btnRecord.setClickTrackingListener {
            // Taps are ignored while recording, so the timer is never started twice.
            if (isRecording) return@setClickTrackingListener

            // start recording
            listenerRecord("")
            // updateButtons runs while isRecording is still false, so it takes the branch that
            // shows send and delete and the recording icon; flipping the flag first would show the
            // idle layout instead.
            updateButtons()
            startTimer()
            isRecording = !isRecording
        }

        return view
    }

    private val screenHeight: Int
        get() {
            val metrics = DisplayMetrics()
            val display = (context
                .getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
            display?.getMetrics(metrics)
            // Display height in pixels, compared against the visible frame to estimate the
            // keyboard.
            return metrics.heightPixels
        }

    /**
     * Restores the idle panel: hides send and delete, resets the label and icon, cancels the timer
     * and clears isRecording so record taps work again.
     */
    fun resetRecordingUi() {
        UiHelpersKt.hideView(btnDelete)
        UiHelpersKt.hideView(btnSend)

        tvTime.text = context.getText(R.string.record)
        tvTime.setTextColor(context.getColorRes(R.color.red_3))
        btnRecord.setImageResource(R.drawable.ic_recorder)
        timer?.let {
            it.cancel()
        }
        isRecording = false
    }

    val isKeyboardOpen: Boolean
        get() = keyboardOpen

    private fun updateButtons() {
        if (isRecording) {
            UiHelpersKt.hideView(btnDelete)
            UiHelpersKt.hideView(btnSend)

            tvTime.text = context.getString(R.string.record)
            tvTime.setTextColor(context.getColorRes(R.color.red_3))
            btnRecord.setImageResource(R.drawable.ic_recorder)
        } else {
            UiHelpersKt.showView(btnDelete)
            UiHelpersKt.showView(btnSend)

            tvTime.setTextColor(context.getColorRes(R.color.app_blue))
            btnRecord.setImageResource(R.drawable.ic_recording)
        }
    }

    fun setKeyboardOpen(open: Boolean) {
        this.keyboardOpen = open
    }

    fun setKeyboardListener(onSoftKeyboardOpenCloseListener: SoftKeyboardListener) {
        this.keyboardListener = onSoftKeyboardOpenCloseListener
    }

    private fun setPopupSize(width: Int, height: Int) {
        setWidth(width)
        setHeight(height)
    }

    /**
     * ViewPager page callbacks are implemented as no-ops.
     */
    override fun onPageScrollStateChanged(state: Int) {
        // Do nothing
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // Do nothing
    }

    override fun onPageSelected(position: Int) {
        // Do nothing
    }
}
