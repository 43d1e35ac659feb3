/*
 * Holds geometry helpers for map points and angles. isInChina reloads a lat,lon polygon from the
 * china_polygon.txt asset on each call and hands it to isPointInPolygon. That function counts how
 * many edges an eastward ray from the point crosses, using rayIntersects for each edge, and an odd
 * count means inside. The remaining functions measure and convert plain floats.
 */
package unnamed

import android.content.Context

import com.google.android.gms.maps.model.LatLng

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.ArrayList

object GeoPolygon {

    private const val PI = 3.141592653589793

    @JvmStatic
    fun isInChina(context: Context, lng: LatLng?): Boolean {
        if (lng == null) return false
        var bufferedReader: BufferedReader? = null
        val polygon = ArrayList<LatLng>()
        try {
            bufferedReader = BufferedReader(InputStreamReader(context.assets.open("china_polygon.txt"), "UTF-8"))
            val lines = bufferedReader.readLines()
            for (line in lines) {
                val regionMarker = line.split(Regex(",")).dropLastWhile{ it.isEmpty() }.toTypedArray()
                val lat = regionMarker[0].toDouble()
                val lon = regionMarker[1].toDouble()
                polygon.add(LatLng(lat, lon))
            }
        } catch (e: IOException) {
        } finally {
            try {
                bufferedReader?.close()
            } catch (e: IOException) {}
        }
        return isPointInPolygon(lng, polygon)
    }

    @JvmStatic
    fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
        return Math.sqrt(Math.pow((x1 - x2).toDouble(), 2.0) + Math.pow((y1 - y2).toDouble(), 2.0)).toFloat()
    }

    @JvmStatic
    fun normalizeAngle(angle: Float): Float {
        var normalizedAngle = angle
        // Angles within 0 to 2π pass through unchanged. Outside that range the magnitude is
        // subtracted from 2π, so -1 becomes about 5.28.
        if (angle < 0 || angle > 2 * PI) normalizedAngle = Math.abs(2 * PI).toFloat() - Math.abs(angle)
        return normalizedAngle
    }

    fun isPointInPolygon(tap: LatLng, vertices: ArrayList<LatLng>): Boolean {
        var intersectCount = 0
        val vertexCount = vertices.size
        var vertexNum = 0
        for (vertex in vertices) {
            vertexNum++
            val vertA = vertices[if (vertexNum >= vertexCount) 0 else vertexNum]
            if (rayIntersects(tap, vertex, vertA)) intersectCount++
        }
        return intersectCount % 2 == 1
    }

    fun rayIntersects(point: LatLng?, vertA: LatLng?, vertB: LatLng?): Boolean {
        var pX: Double
        var pY: Double
        var aX: Double
        var aY: Double
        var bX: Double
        var bY: Double
        var tmp: Double
        pX = point!!.longitude
        pY = point.latitude
        aX = vertA!!.longitude
        aY = vertA.latitude
        bX = vertB!!.longitude
        bY = vertB.latitude
        // The edge is swapped so that A is always the lower-latitude end.
        if (aY > bY) {
            tmp = aY
            aY = bY
            bY = tmp
            tmp = aX
            aX = bX
            bX = tmp
        }
        if (pX < 0 || aX < 0 || bX < 0) {
            pX += 360
            aX += 360
            bX += 360
        }
        // The latitude is nudged when it equals a vertex's, so a ray through a shared vertex is
        // not counted for both edges.
        if (pY == aY || pY == bY) pY += 0.00000001
        if (pY > bY || pY < aY || pX > Math.max(aX, bX)) return false
        if (pX < Math.min(aX, bX)) return true
        // The slopes are compared from vertex A. For the edge from (0,0) to (2,2), red is 1, and
        // for the point (0.5,1), blue is 2. Since blue is at least red, the point lies left of the
        // edge and the ray crosses it.
        val red = if (aX != bX) (bY - aY) / (bX - aX) else Double.POSITIVE_INFINITY
        val blue = if (aX != pX) (pY - aY) / (pX - aX) else Double.POSITIVE_INFINITY
        return blue >= red
    }

    @JvmStatic
    fun toRadians(angle: Float): Float {
        return (PI * angle).toFloat() / 180.0f
    }

    @JvmStatic
    fun toDegrees(angle: Float): Float {
        return ((180.0f * angle) / PI).toFloat()
    }
}
