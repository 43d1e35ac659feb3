/*
 * Models a Gson-parsed point history reply whose "res" field holds a total and a list of raw
 * history records. listItems turns each raw record into a display PointItem through ItemMapper,
 * using the caller's context and service settings. The nested record classes are Serializable, and
 * PointItem gets hand-written value equality.
 */
package unnamed

import android.content.Context
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PointHistoryResponse : BaseResponse() {

    @SerializedName("res")
    var response: ItemsResponse? = null

    /**
     * Returns null when the response or its list is missing. Otherwise it returns one mapped item
     * per record, in the same order, and an empty list gives an empty ArrayList.
     */
    fun listItems(context: Context, servicesSetting: ArrayList<ServiceSetting>): ArrayList<PointItem>? {
        return response?.list?.map {
            ItemMapper.map(it, context, servicesSetting)
        }?.toCollection(ArrayList(0))
    }


    class ItemsResponse : Serializable {
        var total: Int = 0
        var list: ArrayList<PointHistory>? = null
    }

    data class PointHistory(
        val metric: Metric? = null,
        val reference: Reference? = null,
        val id: String? = null,
        val userID: String? = null,
        val fleetID: String? = null,
        val appType: String? = null,
        val type: String? = null,
        val ratio: Double? = null,
        val point: Long? = null,
        val createdDate: String? = null,
        val latestUpdate: String? = null
    ) : Serializable

    data class Metric(
        val type: String? = null,
        val userType: String? = null,
        val unit: String? = null
    ) : Serializable

    data class Reference(
        val bookID: String? = null,
        val serviceName: String? = null,
        val paymentType: Int? = null,
        val amount: Double? = null
    ) : Serializable

    class PointItem(
        val time: String?,
        val type: String?,
        val amount: Long?,
        val positive: Boolean
    ) {
        /**
         * Two items are equal only when time, type, amount and positive all match, with nulls
         * matching nulls.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PointItem) return false

            if (time != other.time) return false
            if (type != other.type) return false
            if (amount != other.amount) return false
            if (positive != other.positive) return false

            return true
        }

        /**
         * Combines the fields with multiplier 31, counting null as 0 and positive as 1. For
         * example, all nulls with positive true gives 0, 0, 0, then 1.
         */
        override fun hashCode(): Int {
            var result = time?.hashCode() ?: 0
            result = 31 * result + (type?.hashCode() ?: 0)
            result = 31 * result + (amount?.hashCode() ?: 0)
            result = 31 * result + (if (positive) 1 else 0)
            return result
        }

        override fun toString(): String {
            return "PointIem(time=$time, type=$type, amount=$amount, positive=$positive)"
        }
    }
}
