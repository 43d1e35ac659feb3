/*
 * Draws section headers over a RecyclerView for items that the callback marks as header positions
 * with non-empty text. getItemOffsets reserves headerOffset pixels above those items. onDrawOver
 * inflates and lays out one shared header view on its first call. Then, for each visible child, it
 * sets that view's text and draws it on the canvas just above the child. In sticky mode the
 * header's y is clamped to 0, so a header whose item is scrolling off stays pinned at the top.
 */
package unnamed

import android.graphics.Canvas
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mivitra.ashevilletaxi.R

import kotlin.math.max

class SectionItemDecoration(
    headerOffset: Int,
    sticky: Boolean,
    sectionCallback: SectionCallback
) : RecyclerView.ItemDecoration() {
    private val headerOffset: Int = headerOffset
    private val sticky: Boolean = sticky
    private val callback: SectionCallback = sectionCallback
    /**
     * One view is reused for every header drawn. It is created and measured only on the first
     * onDrawOver call.
     */
    var headerView: View? = null
    var headerText: TextView? = null
    fun drawHeader(c: Canvas, child: View, headerView: View?) {
        c.save()
        // Sticky draws at max(0, child.top - header height). With child.top 30 and a header 50
        // high, it draws at 0 instead of -20, where the non-sticky branch puts it.
        if (sticky) {
            c.translate(
                0f, max(
                    0,
                    child.top - headerView!!.height
                ).toFloat()
            )
        } else {
            c.translate(0f, (child.top - headerView!!.height).toFloat())
        }
        headerView.draw(c)
        // Restoring undoes the translation so it doesn't affect later drawing on the same canvas.
        c.restore()
    }

    fun layoutHeader(header: View, list: ViewGroup) {
        // Width is exactly the list width and height is unspecified, so the header takes its own
        // height. getChildMeasureSpec subtracts the list's padding and applies the header's layout
        // params.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(list.height, View.MeasureSpec.UNSPECIFIED)
        val childWidth = ViewGroup.getChildMeasureSpec(
            widthSpec,
            list.paddingLeft + list.paddingRight,
            header.layoutParams.width
        )
        val childHeight = ViewGroup.getChildMeasureSpec(
            heightSpec,
            list.paddingTop + list.paddingBottom,
            header.layoutParams.height
        )
        header.measure(childWidth, childHeight)
        // It is laid out at 0,0 because drawHeader moves the canvas to the right spot before
        // drawing.
        header.layout(0, 0, header.measuredWidth, header.measuredHeight)
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val pos = parent.getChildAdapterPosition(view)
        val headerText = callback.getHeaderText(pos)
        // Both conditions must hold. Other items keep whatever offsets the base implementation
        // gives.
        if (headerText.length > 0 && callback.isHeaderPosition(pos)) {
            outRect.top = headerOffset
        }
    }

    fun inflateHeader(recyclerView: RecyclerView): View {
        return LayoutInflater.from(recyclerView.context).inflate(
            R.layout.vehicle_section_header,
            recyclerView, false
        )
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        if (headerView == null) {
            headerView = inflateHeader(parent)
            headerText = headerView?.findViewById<View>(R.id.list_item_section_text) as TextView
            // The header is measured only here, using the list's size at that moment.
            layoutHeader(headerView!!, parent)
        }
        val childCount = parent.childCount
        for (layoutPos in 0 until childCount) {
            val child = parent.getChildAt(layoutPos)
            val adapterPos = parent.getChildAdapterPosition(child)
            val headerTextStr = callback.getHeaderText(adapterPos)
            // The text is set for each child before any drawing. Since the view is shared, each
            // drawHeader call shows the text set just before it.
            headerText?.text = headerTextStr
            if (headerTextStr.length > 0) {
                headerView?.let { UiHelpersKt.hideView(it) }
            }
            if (headerTextStr.length > 0 && callback.isHeaderPosition(adapterPos)) {
                drawHeader(c, child, headerView)
            }
        }
    }

    /**
     * Both methods are called with adapter positions, for every item offset pass and for every
     * laid-out child on each draw.
     */
    interface SectionCallback {
        fun isHeaderPosition(pos: Int): Boolean
        fun getHeaderText(pos: Int): CharSequence
    }
}
