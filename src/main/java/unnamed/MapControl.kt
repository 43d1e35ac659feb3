/*
 * Engine-neutral contract that QUpMap calls, with each engine implementing it over its own map
 * object. Members typed Any? hand back engine objects, which callers tell apart by runtime type,
 * as MarkerAnimator does.
 */
package unnamed

import android.graphics.Point
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.PolylineOptions
import com.mivitra.mapprovider.map.QUpMap

/**
 * One map engine (Google, Huawei or Tencent) as QUpMap drives it. Positions and shapes use the
 * Google types; each engine converts them to its own.
 */
interface MapControl {
    /** Returns the engine's own marker. */
    fun addMarker(marker: MarkerOptions2<*>): Any?

    /** Returns the engine's own polyline. */
    fun addPolyline(rectOptions: PolylineOptions): Any?

    fun clear()

    /**
     * toLatLng and toScreenLocation convert in opposite directions between screen Points and
     * coordinates, and either may return null.
     */
    fun toLatLng(point: Point): LatLng?

    fun toScreenLocation(latLng: LatLng): Point?

    fun setMapListener(listener: QUpMap.MapListener)

    /** Called before the fragment is attached; the engine may then apply its map style. */
    fun markReady()

    fun release()

    fun getVisibleRegion(): Any?

    fun getZoomLevel(): Float?

    fun getCenterLatLng(): LatLng?

    fun fitBounds(latLngBounds: LatLngBounds)

    /**
     * Unlike fitBounds, this takes an explicit padding around the bounds.
     */
    fun newLatLngBounds(latLngBounds: LatLngBounds, padding: Int)

    fun moveToLatLng(latLng: LatLng, animate: Boolean)

    fun zoomTo(zoom: Float)

    /** The screen point whose coordinate counts as the map center, e.g. the tip of a pin. */
    fun setFocus(focus: Point)

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int)

    fun setGesturesEnabled(enabled: Boolean)

    fun setRotateGesturesEnabled(enabled: Boolean)

    fun setMyLocationEnabled(enabled: Boolean)

    /**
     * Takes a plain Kotlin lambda, so callers need no engine listener types.
     */
    fun setOnCameraIdleListener(listener: () -> Unit)

    /** The listener receives the engine's own marker; the click is consumed. */
    fun setOnMarkerClickListener(listener: (Any) -> Unit)

    /** Back to the default click: the info window of a titled marker. */
    fun clearMarkerClickListener()
}
