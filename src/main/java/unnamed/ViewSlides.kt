/*
 * Each public function offsets the view by one parent size along an axis, then animates it back to
 * zero translation over SLIDE_DURATION milliseconds.
 */
package unnamed

import android.view.View

/*
 * Slide-in animations of a screen part that becomes visible: it moves in from the given edge to
 * its place.
 */

private const val SLIDE_DURATION = 300L

private fun View.slideIn(fromX: Float, fromY: Float) {
    translationX = fromX
    translationY = fromY
    // Both axes animate back to 0, so any translation the view had before the slide is lost.
    animate().translationX(0f).translationY(0f).setDuration(SLIDE_DURATION).start()
}

/** From the end edge (right in left-to-right layouts). */
fun View.slideInFromEnd() {
    // The parent's width is used when there is a parent, otherwise the view's own. Either is 0
    // before layout, and then no movement is seen.
    val width = (parent as? View)?.width ?: width
    // In RTL layouts the end edge is on the left, so the offset turns negative: a 400 px parent
    // gives -400 in RTL and 400 otherwise.
    slideIn(if (layoutDirection == View.LAYOUT_DIRECTION_RTL) -width.toFloat() else width.toFloat(), 0f)
}

/** From the start edge (left in left-to-right layouts). */
fun View.slideInFromStart() {
    val width = (parent as? View)?.width ?: width
    // The mirror of slideInFromEnd: a 400 px parent gives 400 in RTL and -400 otherwise.
    slideIn(if (layoutDirection == View.LAYOUT_DIRECTION_RTL) width.toFloat() else -width.toFloat(), 0f)
}

/**
 * Always starts one parent height below its place; layout direction does not affect the vertical
 * axis.
 */
fun View.slideInFromBottom() {
    val height = (parent as? View)?.height ?: height
    slideIn(0f, height.toFloat())
}
