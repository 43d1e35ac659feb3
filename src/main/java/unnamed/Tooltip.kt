package unnamed

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

/** A text bubble shown above (gravity TOP) or below its anchor view; touching outside dismisses it when asked. */
class Tooltip private constructor(private val builder: Builder) {

    private val popup: PopupWindow

    init {
        val context = builder.context
        val content: View = if (builder.layoutId != 0) {
            LayoutInflater.from(context).inflate(builder.layoutId, null, false)
        } else {
            TextView(context)
        }
        (content as? TextView)?.text = builder.text
        content.setBackgroundColor(builder.backgroundColor)
        popup = PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popup.setBackgroundDrawable(ColorDrawable(0))
        popup.isOutsideTouchable = builder.dismissOnOutsideTouch
        popup.isFocusable = false
    }

    fun show() {
        val anchor = builder.anchor ?: return
        val content = popup.contentView
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val margin = builder.margin.toInt()
        val x = (anchor.width - content.measuredWidth) / 2
        if (builder.gravity == Gravity.TOP) {
            popup.showAsDropDown(anchor, x, -(anchor.height + content.measuredHeight + margin))
        } else {
            popup.showAsDropDown(anchor, x, margin)
        }
    }

    fun isShowing(): Boolean = popup.isShowing

    fun dismiss() = popup.dismiss()

    class Builder(val context: Context) {
        internal var anchor: View? = null
        internal var text: CharSequence? = null
        internal var layoutId = 0
        internal var gravity = Gravity.BOTTOM
        internal var backgroundColor = 0
        internal var dismissOnOutsideTouch = false
        internal var margin = 0f
        internal var showArrow = false

        fun anchorView(view: View?) = apply { anchor = view }
        fun text(value: CharSequence?) = apply { text = value }
        fun contentView(layout: Int) = apply { layoutId = layout }
        fun gravity(value: Int) = apply { gravity = value }
        fun backgroundColor(color: Int) = apply { backgroundColor = color }
        fun dismissOnOutsideTouch(value: Boolean) = apply { dismissOnOutsideTouch = value }
        fun margin(value: Float) = apply { margin = value }
        fun showArrow(value: Boolean) = apply { showArrow = value }
        fun build() = Tooltip(this)
    }
}
