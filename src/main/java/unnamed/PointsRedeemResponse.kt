/*
 * Holds a parsed points-redemption reply whose "res" field carries a list of redeem offers, and
 * turns those offers into point items through RewardMappingKt.
 */
package unnamed

import android.content.Context
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PointsRedeemResponse : BaseResponse() {
    @SerializedName("res")
    var response: RedeemData? = null

    /**
     * isSelected is the only mutable field, so selection can change after the item is built while
     * its other values stay fixed.
     */
    data class PointItem(
        val id: String?,
        val name: String?,
        val pointStr: String?,
        val canRedeem: Boolean,
        val remain: Int = 0,
        val point: Int = 0,
        var isSelected: Boolean = false
    ) {
        override fun toString(): String {
            return "PointIem(id=$id, name=$name, pointStr=$pointStr, canRedeem=$canRedeem, remain=$remain, point=$point, isSelected=$isSelected)"
        }
    }

    class RedeemData : Serializable {
        var redeems: ArrayList<RedeemOffer>? = null
    }

    /**
     * Returns null when response or its redeems list is null; otherwise maps each offer in order,
     * passing context and supportedCount unchanged to the mapper.
     */
    fun listItems(context: Context, supportedCount: Int): ArrayList<PointItem>? {
        return if (response != null && response!!.redeems != null) {
            response!!.redeems!!.map { RewardMappingKt.toPointsItem(it, context, supportedCount) } as ArrayList<PointItem>
        } else null
    }

    /**
     * points defaults to 0, while every other field defaults to null.
     */
    data class RedeemOffer(
        val points: Long = 0,
        val amount: Long? = null,
        val _id: String? = null,
        val services: List<String>? = null,
        val tandc: String? = null,
        val campaignID: String? = null,
        val validTime: Long? = null,
        val name: String? = null,
        val validTimeUnit: String? = null
    ) : Serializable
}
