/*
 * Turns one point-history record into a display row: it resolves the service label against the
 * given settings and formats the creation date using the device's 12- or 24-hour setting.
 */
package unnamed

import android.content.Context
import android.text.format.DateFormat

/** Maps a point-history entry to its list row. */
object ItemMapper {

    /**
     * The type shown is the name of the service setting whose keyName is the entry's service,
     * else the service name itself. Entries of type "redeem" count as negative.
     */
    @JvmStatic
    fun map(
        history: PointHistoryResponse.PointHistory,
        context: Context,
        servicesSetting: ArrayList<ServiceSetting>
    ): PointHistoryResponse.PointItem {
        val serviceName = history.reference?.serviceName
        // A null serviceName matches only a setting whose keyName is also null; with no match the
        // raw name, possibly null, is shown.
        val type = servicesSetting.firstOrNull { it.keyName == serviceName }?.name ?: serviceName
        return PointHistoryResponse.PointItem(
            DateUtils.formatDateTime(history.createdDate, DateFormat.is24HourFormat(context)),
            type,
            history.point,
            history.type != "redeem"
        )
    }
}
