/*
 * Map listener that acts on each camera move while the fragment is attached. It pads the map and
 * the pin layout below the status bar and above the bottom sheet. It then turns off rotate
 * gestures, releases the map and hands the book to the fragment for rendering.
 */
package unnamed

import androidx.constraintlayout.widget.ConstraintLayout
import com.mivitra.mapprovider.map.QUpMap

class MapLayoutCallback(
    private val fragment: BookDetailFragment,
    private val book: Book
) : QUpMap.MapListener() {
    override fun onCameraMove() {
        // Returns early when the fragment is detached, because requireActivity and requireView
        // would throw.
        if (!fragment.isAdded) return
        try {
            fragment.setActive(true)
            val resources = fragment.resources
            val marginTop = UiHelpersKt.getStatusBarHeight(fragment.requireActivity())
            // Bottom padding follows the sheet's peek height: a peek of 200 gives the map 220 and
            // the pin layout 200.
            val model = fragment.bottomSheetBehavior!!.peekHeight
            fragment.requireView().findViewById<QUpMap>(R.id.map)!!
                .setMapPadding(8, marginTop, 8, model + 20)
            fragment.requireView().findViewById<ConstraintLayout>(R.id.cst_pin)!!
                .setPadding(8, marginTop, 8, model - 0)
            fragment.requireView().findViewById<QUpMap>(R.id.map)!!.setRotateGesturesEnabled(false)
            fragment.requireView().findViewById<QUpMap>(R.id.map)!!.releaseMap()
            fragment.forwardRenderMap(book)

        } catch (ex: Throwable) {
        }
    }
}
