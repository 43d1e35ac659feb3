/*
 * Each animate call cancels any running slide and starts a new one-second linear move from the
 * marker's current spot. The marker is matched by runtime type against three engine Marker
 * classes, and a marker of any other type is never moved. ValueAnimator needs a Looper thread, so
 * calls belong on one such thread.
 */
package unnamed

import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker

/**
 * Slides one map marker (Google, Tencent or Huawei) from where it is to each new position, so a
 * moving driver does not jump between location fixes.
 */
class MarkerAnimator(private val marker: Any) {

    /**
     * Null until the first animated move; kept only so the next call can cancel it.
     */
    private var animator: ValueAnimator? = null

    fun animate(target: LatLng) {
        // Read before cancelling, so a marker caught mid-slide starts the new move from where it
        // visibly is, not from the old target.
        val start = currentPosition()
        animator?.cancel()
        // When no position can be read, because the marker type is unknown or its position is
        // null, the marker jumps straight to the target.
        if (start == null) {
            setPosition(target.latitude, target.longitude)
            return
        }
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = DURATION_MS
            interpolator = LinearInterpolator()
            addUpdateListener {
                // A linear blend in degrees: moving from (10.0, 20.0) to (10.2, 20.4), a fraction
                // of 0.5 gives (10.1, 20.2).
                val fraction = it.animatedFraction.toDouble()
                setPosition(
                    start.latitude + (target.latitude - start.latitude) * fraction,
                    start.longitude + (target.longitude - start.longitude) * fraction
                )
            }
            start()
        }
    }

    private fun currentPosition(): LatLng? = when (marker) {
        is Marker -> marker.position
        is com.tencent.tencentmap.mapsdk.maps.model.Marker ->
            marker.position?.let { LatLng(it.latitude, it.longitude) }
        is com.huawei.hms.maps.model.Marker ->
            marker.position?.let { LatLng(it.latitude, it.longitude) }
        else -> null
    }

    /**
     * Marker types not listed fall through the when and stay where they are.
     */
    private fun setPosition(latitude: Double, longitude: Double) {
        when (marker) {
            is Marker -> marker.position = LatLng(latitude, longitude)
            is com.tencent.tencentmap.mapsdk.maps.model.Marker ->
                marker.position = com.tencent.tencentmap.mapsdk.maps.model.LatLng(latitude, longitude)
            is com.huawei.hms.maps.model.Marker ->
                marker.position = com.huawei.hms.maps.model.LatLng(latitude, longitude)
        }
    }

    companion object {
        /**
         * Fixes that arrive faster than this cut each slide short.
         */
        private const val DURATION_MS = 1000L
    }
}
