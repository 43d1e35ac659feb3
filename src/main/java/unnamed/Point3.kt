/*
 * Serializable record of a points entry; every field is nullable and defaults to null, so any
 * subset of fields can be built.
 */
package unnamed

import java.io.Serializable

data class Point3(
    val points: PointInfo.Points? = null,
    val expire: Expire? = null,
    val id: String? = null,
    val userID: String? = null,
    val fleetID: String? = null,
    val createdDate: String? = null,
    val tire: Long? = null,
    val latestUpdate: String? = null,
    val appType: String? = null
): Serializable {
    /**
     * Replaces the generated text so that it starts with Point( and lists all nine properties in
     * declaration order.
     */
    override fun toString(): String =
        "Point(points=$points, expire=$expire, id=$id, userID=$userID, fleetID=$fleetID, createdDate=$createdDate, tire=$tire, latestUpdate=$latestUpdate, appType=$appType)"
}
