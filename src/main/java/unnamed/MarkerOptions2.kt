/*
 * Holds a marker's position, priority, anchors, alpha, icon, badge and tag, plus the map SDK
 * marker object of generic type T once one is attached with setMarker. Each operation checks the
 * runtime class of that object against the Google, Tencent and Huawei marker types and calls the
 * same-named method on it. When nothing is attached, or the object is of another type, the
 * operation does nothing. The only exception is setPosition, which still updates the stored
 * coordinates. Builder gathers values through chained setters, and build() passes them to the
 * constructor.
 */
package unnamed

import android.graphics.Bitmap
import android.text.TextUtils
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker

/** Wraps a Google, Tencent or Huawei map marker together with its display options. */
class MarkerOptions2<T>(
    marker : T?,
    var latitude : Double,
    var longitude : Double,
    val priority : Int,
    val anchorU : Float,
    val anchorV : Float,
    var alpha : Float?,
    val icon : Bitmap?,
    val badgeCount : Int?,
    val iconRes : Int = 0,
    val tag : Int? = null
) {

    /** The map SDK's marker, set once the map has added it. */
    var marker : T? = marker
        /**
         * Code outside the class must go through setMarker to attach or swap the SDK marker.
         */
        private set

    /** The stacking order the map engines apply. */
    val zIndex : Float? get() = priority.toFloat()

    fun setMarker(marker : T?) {
        this.marker = marker
    }

    /**
     * This reads the live position from the SDK marker rather than the latitude and longitude
     * fields, and gives null until a recognised marker is attached.
     */
    val latLngArray: DoubleArray? get() = when (marker) {
        is Marker -> {
            val poseR = (marker as Marker).position
            doubleArrayOf(poseR.latitude, poseR.longitude)
        }
        is com.tencent.tencentmap.mapsdk.maps.model.Marker -> {
            val poseT = (marker as com.tencent.tencentmap.mapsdk.maps.model.Marker).position
            doubleArrayOf(poseT.latitude, poseT.longitude)
        }
        is com.huawei.hms.maps.model.Marker -> {
            val poseH = (marker as com.huawei.hms.maps.model.Marker).position
            doubleArrayOf(poseH.latitude, poseH.longitude)

        }
        else -> {
            null
        }
    }

    /**
     * Both sizes are taken once from the constructor's bitmap and are 0 without one;
     * setIcon(Bitmap) does not change them.
     */
    var iconHeight = icon?.height ?: 0
        private set
    var iconWidth = icon?.width ?: 0
        private set

    /**
     * The marker reference stays set after removal.
     */
    fun remove() {
        when (marker) {
            is Marker -> {
                (marker as Marker).remove()
            }
            is com.tencent.tencentmap.mapsdk.maps.model.Marker -> {
                (marker as com.tencent.tencentmap.mapsdk.maps.model.Marker).remove()
            }
            is com.huawei.hms.maps.model.Marker -> {
                (marker as com.huawei.hms.maps.model.Marker).remove()

            }
            else -> {

            }
        }
    }

    /**
     * Each SDK gets the bitmap through its own BitmapDescriptorFactory. The icon property itself
     * keeps its construction value.
     */
    fun setIcon(icon: Bitmap) {
        when (marker) {
            is Marker -> {
                (marker as Marker).setIcon(BitmapDescriptorFactory.fromBitmap(icon))
            }
            is com.tencent.tencentmap.mapsdk.maps.model.Marker -> {
                (marker as com.tencent.tencentmap.mapsdk.maps.model.Marker).setIcon(
                    com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory.fromBitmap(icon)
                )
            }
            is com.huawei.hms.maps.model.Marker -> {
                (marker as com.huawei.hms.maps.model.Marker).setIcon(
                    com.huawei.hms.maps.model.BitmapDescriptorFactory.fromBitmap(icon)
                )
            }
            else -> {

            }
        }
    }

    /**
     * The stored coordinates change first, so they hold the new position even when no SDK marker
     * is attached.
     */
    fun setPosition(latitude : Double, longitude : Double) {
        this.latitude = latitude
        this.longitude = longitude
        when (marker) {
            is Marker -> {
                (marker as Marker).setPosition(LatLng(latitude, longitude))
            }
            is com.tencent.tencentmap.mapsdk.maps.model.Marker -> {
                (marker as com.tencent.tencentmap.mapsdk.maps.model.Marker).setPosition(
                    com.tencent.tencentmap.mapsdk.maps.model.LatLng(latitude, longitude)
                )
            }
            is com.huawei.hms.maps.model.Marker -> {
                (marker as com.huawei.hms.maps.model.Marker).setPosition(
                    com.huawei.hms.maps.model.LatLng(latitude, longitude)
                )
            }
            else -> {

            }
        }
    }

    fun setTitle(title : String) {
        when (marker) {
            is Marker -> {
                (marker as Marker).setTitle(title)
                // Hiding the info window on an empty title keeps an open window from showing blank
                // text.
                if (TextUtils.isEmpty(title)) {
                    (marker as Marker).hideInfoWindow()
                }
            }
            is com.tencent.tencentmap.mapsdk.maps.model.Marker -> {
                (marker as com.tencent.tencentmap.mapsdk.maps.model.Marker).setTitle(title)
                if (TextUtils.isEmpty(title)) {
                    (marker as com.tencent.tencentmap.mapsdk.maps.model.Marker).hideInfoWindow()
                }
            }
            is com.huawei.hms.maps.model.Marker -> {
                (marker as com.huawei.hms.maps.model.Marker).setTitle(title)
                if (TextUtils.isEmpty(title)) {
                    (marker as com.huawei.hms.maps.model.Marker).hideInfoWindow()
                }
            }
            else -> {

            }
        }
    }

    /**
     * Shown only when the marker already has a non-empty title, matching the hide rule in
     * setTitle.
     */
    fun refresh() {
        // refresh never hides a window; only setTitle does that.
        when (marker) {
            is Marker -> {
                if (!TextUtils.isEmpty((marker as Marker).title)) {
                    (marker as Marker).showInfoWindow()
                }
            }
            is com.tencent.tencentmap.mapsdk.maps.model.Marker -> {
                if (!TextUtils.isEmpty((marker as com.tencent.tencentmap.mapsdk.maps.model.Marker).title)) {
                    (marker as com.tencent.tencentmap.mapsdk.maps.model.Marker).showInfoWindow()
                }
            }
            is com.huawei.hms.maps.model.Marker -> {
                if (!TextUtils.isEmpty((marker as com.huawei.hms.maps.model.Marker).title)) {
                    (marker as com.huawei.hms.maps.model.Marker).showInfoWindow()
                }

            }
            else -> {

            }
        }
    }




    /**
     * Defaults: marker null, position (0, 0), priority 0, both anchors 0, alpha 1, no icon and
     * no badge. There is no setter for marker or alpha, so build() always passes their defaults
     * unless the properties are assigned directly.
     */
    class Builder<T>() {

        /**
         * These are public vars, so callers may assign them directly instead of using the setters.
         */
        var marker : T? = null
        var latitude : Double = 0.0
        var longitude : Double = 0.0
        var priority : Int = 0
        /**
         * anchorV is declared before anchorU, but build passes anchorU first, matching the
         * constructor's order.
         */
        var anchorV : Float = 0F
        var anchorU : Float = 0F
        var alpha : Float = 1F
        var icon : Bitmap? = null
        var badgeCount : Int? = null
        var iconRes : Int = 0
        var tag : Int? = null


        fun setAnchorU(anchorU : Float) : Builder<T> {
            this.anchorU = anchorU
            return this
        }


        fun setAnchorV(anchorV : Float) : Builder<T> {
            this.anchorV = anchorV
            return this
        }

        fun setPriority(priority : Int) : Builder<T> {
            this.priority = priority
            return this
        }


        fun setLongitude(longitude  : Double) : Builder<T> {
            this.longitude = longitude
            return this
        }

        fun setLatitude(latitude : Double) : Builder<T> {
            this.latitude = latitude
            return this
        }

        fun setBadgeCount(badgeCount: Int?) : Builder<T> {
            this.badgeCount = badgeCount
            return this
        }

        /**
         * This setter takes a non-null bitmap, so clearing the icon back to null needs a direct
         * assignment to the property.
         */
        fun setIcon(icon : Bitmap) : Builder<T> {
            this.icon = icon
            return this
        }

        /** A drawable resource icon; the map engines prefer it over a bitmap icon. */
        fun setIconResource(iconRes : Int) : Builder<T> {
            this.iconRes = iconRes
            return this
        }

        fun setTag(tag : Int?) : Builder<T> {
            this.tag = tag
            return this
        }

        /**
         * Each call makes a new instance from the current values, so one builder can produce
         * several markers. Changing the builder afterwards does not affect markers already built.
         */
        fun build() : MarkerOptions2<T> {
            return MarkerOptions2<T>(marker, latitude, longitude, priority, anchorU, anchorV, alpha, icon, badgeCount, iconRes, tag)
        }
    }
}
