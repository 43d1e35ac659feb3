/*
 * Hosts one interchangeable map engine inside a FrameLayout and forwards the app's map calls to
 * it. initialize() picks the engine from a region check and from the device's services, then
 * attachMap() places it as a fragment into this view's own container with a fragment transaction.
 * suspend() and resume() defer that transaction: an attach requested while suspended, or one whose
 * transaction throws, stays pending and is retried on resume(). Every other method is a null-safe
 * pass-through to the MapControl, so before an attach they do nothing and return null.
 */
package com.mivitra.mapprovider.map

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.PolylineOptions
import unnamed.GoogleMapFragment
import unnamed.HuaweiMapFragment
import unnamed.DeviceUtils
import unnamed.GeoPolygon
import unnamed.LocationHelper
import unnamed.MapControl
import unnamed.MapFragment
import unnamed.MarkerOptions2

class QUpMap @JvmOverloads constructor(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    /**
     * The engine set by attachMap(); it is also the Fragment placed into this view.
     */
    private var mapImpl: MapControl? = null
    /**
     * Kept from the last attachMap() so resume() can repeat the transaction.
     */
    private var fragmentManager: FragmentManager? = null
    private var listener: MapListener? = null
    /**
     * Null until initialize() runs, then false unless a location was given and found inside the
     * China polygon; isLocationAllowed reads null as false.
     */
    private var regionChecked: Boolean? = null
    private var attachPending = false
    /**
     * Starts as ACTIVE, so an attach runs at once unless suspend() was called first.
     */
    private var mapMode = ACTIVE

    init {
        inflateLayout()
    }

    /**
     * The engine's addMarker result, or null while no engine is attached.
     */
    fun getMarkerData(marker: MarkerOptions2<*>): Any? {
        return mapImpl?.addMarker(marker)
    }

    /** Adds the marker and returns the engine's own marker, for MarkerOptions2.setMarker. */
    fun addMarker(marker: MarkerOptions2<*>): Any? = getMarkerData(marker)

    fun addPolyline(rectOptions: PolylineOptions): Any? {
        return mapImpl?.addPolyline(rectOptions)
    }

    fun clearMap() {
        mapImpl?.clear()
    }

    fun fromScreenPoint(point: Point): LatLng? {
        return mapImpl?.toLatLng(point)
    }

    /**
     * Same as fromScreenPoint, under a second name.
     */
    fun fromScreenLocation(point: Point): LatLng? = fromScreenPoint(point)

    fun inflateLayout() {
        // Inflating into this view with attachToRoot makes the layout's contents children of the
        // container that attachMap() replaces.
        LayoutInflater.from(context).inflate(R.layout.qup_map_view, this)
    }

    fun attachMap(fragmentManager: FragmentManager?, mapControl: MapControl?) {
        if (mapControl == null || fragmentManager == null) {
            throw IllegalArgumentException("Either mapInterface or fragmentManager is null")
        }
        mapImpl = mapControl
        this.fragmentManager = fragmentManager
        // A listener given to initialize() before the engine existed is handed on here.
        listener?.let { mapImpl?.setMapListener(it) }
        // Stays pending while suspended or if the transaction fails, so resume() can retry
        attachPending = true
        // runCatching swallows a failed transaction, for example a commit after the host's state
        // is saved, so the attach stays pending instead of crashing.
        runCatching {
            if (mapMode != SUSPEND) {
                fragmentManager.beginTransaction().let { ft ->
                    ft.replace(id, mapImpl as Fragment)
                    ft.commit()
					attachPending = false
                }
            }
        }
    }

    fun initialize(fragmentManager: FragmentManager, checkRegion: Boolean, currentLatLng: LatLng?, mapListener: MapListener, ready: Boolean = false) {
        // Reset first so a call without a location leaves regionChecked false and never null,
        // which keeps the non-null assertion below from throwing.
        regionChecked = false
        listener = mapListener
        currentLatLng?.let {
            regionChecked = GeoPolygon.isInChina(context, currentLatLng)
			LocationHelper[context].setRegionChecked(regionChecked!!)
        }
        // With checkRegion true, a location inside China gives MapFragment; outside China on a
        // device without Google services, HuaweiMapFragment. With checkRegion false,
        // GoogleMapFragment is always chosen.
        val mapControl: MapControl = when {
            (checkRegion && regionChecked!!) -> MapFragment()
            (checkRegion && !DeviceUtils.isGoogleServicesAvailable(context)) -> HuaweiMapFragment()
            else -> GoogleMapFragment()
        }
		// Marked ready before attaching, so the flag is set before the fragment is committed.
		if (ready) {
			mapControl.markReady()
		}
        attachMap(fragmentManager, mapControl)
    }

    /**
     * initialize() with the region check on and a listener that only reports the map load, which
     * the engines signal through onCameraMove. mapProvider (the view model's place/route client)
     * plays no part in the engine choice.
     */
    fun initMap(fragmentManager: FragmentManager, mapProvider: Any?, currentLatLng: LatLng?, onMapLoaded: () -> Unit) {
        // Only onCameraMove is overridden; the other MapListener events stay no-ops.
        initialize(fragmentManager, true, currentLatLng, object : MapListener() {
            override fun onCameraMove() {
                onMapLoaded()
            }
        })
    }

    /** The settings of an interactive map: pan and zoom on, rotation off. */
    fun setupMap() {
        mapImpl?.setRotateGesturesEnabled(false)
        mapImpl?.setGesturesEnabled(true)
    }

    fun getVisibleRegion(): Any? {
        return mapImpl?.getVisibleRegion()
    }

    fun getZoomLevel(): Float? {
        return mapImpl?.getZoomLevel()
    }

    val isLocationAllowed: Boolean
        get() = regionChecked ?: false

    fun fitBounds(latLngBounds: LatLngBounds) {
        mapImpl?.fitBounds(latLngBounds)
    }

    fun animateToBounds(latLngBounds: LatLngBounds, padding: Int) {
        mapImpl?.newLatLngBounds(latLngBounds, padding)
    }

    fun animateToLocation(latLng: LatLng, animate: Boolean) {
        mapImpl?.moveToLatLng(latLng, animate)
    }

    /**
     * Affects only later attaches; an engine already shown stays attached.
     */
    fun suspend() {
        mapMode = SUSPEND
    }

    fun resume() {
        mapMode = ACTIVE
        // attachPending is only true after attachMap() has stored both values, so the retry uses
        // the same engine and manager.
        if (attachPending) {
            try {
                attachMap(fragmentManager, mapImpl)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun setMapPadding(left: Int, top: Int, right: Int, bottom: Int) {
        mapImpl?.setPadding(left, top, right, bottom)
    }

    fun releaseMap() {
        mapImpl?.release()
    }

    val centerLatLng: LatLng?
        get() = mapImpl?.getCenterLatLng()

    /**
     * The property above already compiles to getCenterLatLng() on the JVM, so this function needs
     * another JVM name to avoid a signature clash.
     */
    @JvmName("centerLatLngOf")
    fun getCenterLatLng(): LatLng? = centerLatLng

    fun toScreenLocation(latLng: LatLng): Point? {
        return mapImpl?.toScreenLocation(latLng)
    }

    fun setZoom(zoom: Float) {
        mapImpl?.zoomTo(zoom)
    }

    fun setFocus(focus: Point) {
        mapImpl?.setFocus(focus)
    }

    fun setGestureEnable(enable: Boolean) {
        mapImpl?.setGesturesEnabled(enable)
    }

    fun setMyLocationEnabled(enable: Boolean) {
        mapImpl?.setMyLocationEnabled(enable)
    }

    fun setOnCameraIdleListener(listener: () -> Unit) {
        mapImpl?.setOnCameraIdleListener(listener)
    }

    fun setOnMarkerClick(listener: (Any) -> Unit) {
        mapImpl?.setOnMarkerClickListener(listener)
    }

    fun setRotateGesturesEnabled(enable: Boolean) {
        mapImpl?.setRotateGesturesEnabled(enable)
    }

    abstract class ListenerBase

    /**
     * Every callback has an empty default, so callers override only the events they need.
     */
    open class MapListener : ListenerBase() {
        open fun onMapLoaded() {}
        open fun onMyLocationChanged(locationAvailable: Boolean) {}
        open fun onCameraMove() {}
        open fun onCameraIdle() {}
        open fun onMapError() {}
    }

    /**
     * Plain int modes for mapMode; only SUSPEND blocks an attach.
     */
    companion object {
        private const val SUSPEND = 1
        private const val ACTIVE = 2
    }
}
