/*
 * Inflates one row layout into this LinearLayout and fills it during construction. The icon
 * depends on typeLocation, and the name is joined with the phone when there is one. The row also
 * shows the address text and at most one cash tag. A package link calling onClick appears on
 * merchant and recipient rows.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.mivitra.ashevilletaxi.R

/**
 * One row of a delivery's parties: the pickup (type 0), a merchant (1) or a recipient (2 and on)
 * with name, phone, address and its cash tags; merchant and recipient rows open their package
 * through onClick.
 */
@SuppressLint("ViewConstructor")
class DeliveryPointView(
    context: Context,
    val point: DeliveryInfo.DeliveryPoint,
    val typeLocation: Int,
    val selectedPosition: Int,
    val numStops: Int,
    val merchant: DeliveryInfo.DeliveryPoint?,
    val serviceName: String?,
    val onClick: () -> Unit
) : LinearLayout(context) {

    init {
        // With attachToRoot true the inflated layout becomes a child of this view and this view is
        // returned, so the lookups below search the row.
        val view = LayoutInflater.from(context).inflate(R.layout.delivery_personal_info_item, this, true)
        // Any typeLocation other than 0 or 1, negatives included, gets the destination icon.
        val icon = when (typeLocation) {
            0 -> R.drawable.ic_pick
            1 -> R.drawable.ic_super_helper
            else -> R.drawable.ic_des
        }
        view.findViewById<ImageView>(R.id.imvAddress)!!.setBackgroundResource(icon)

        val name = point.name
        // A null or empty name leaves the name view in its layout-defined state, so a phone alone
        // is never shown.
        if (!name.isNullOrEmpty()) {
            val tvName = view.findViewById<TextView>(R.id.tvName)!!
            tvName.visibility = View.VISIBLE
            // For example, name "Store" and phone "123" give "Store | 123".
            tvName.text = if (point.phone.isNullOrEmpty()) name else String.format("%s | %s", name, point.phone)
        }
        // A null address sets null text, which shows an empty view.
        view.findViewById<TextView>(R.id.tvAddress)!!.text = point.address?.address

        val tvDeliveryMode = view.findViewById<TextView>(R.id.tvDeliveryMode)!!
        // The pickup row of a shop-for-you order carries the merchant's cash-on-pickup tag.
        val copPoint = if (typeLocation == 0) merchant ?: point else point
        // Cash on pickup wins: a point with both flags shows only the cop tag. With neither flag
        // the tag keeps its layout visibility. On a pickup row the cod check still reads the
        // pickup point itself, not the merchant.
        when {
            copPoint.isCOP -> {
                tvDeliveryMode.visibility = View.VISIBLE
                tvDeliveryMode.setBackgroundResource(R.drawable.bg_tag_cop)
                tvDeliveryMode.setText(R.string.cop)
            }
            point.isCOD -> {
                tvDeliveryMode.visibility = View.VISIBLE
                tvDeliveryMode.setBackgroundResource(R.drawable.bg_tag_cod)
                tvDeliveryMode.setText(R.string.cod)
            }
        }

        // Only positive types get the package link, so a pickup row or a negative type never fires
        // onClick.
        if (typeLocation > 0) {
            val tvPackageInfo = view.findViewById<TextView>(R.id.tvPackageInfo)!!
            tvPackageInfo.visibility = View.VISIBLE
            tvPackageInfo.setOnClickListener { onClick() }
        }
    }
}
