/*
 * The three public fields must be set before the view is created, because onViewCreated reads them
 * once to fill the name, address and one text row per package field. Nothing here observes the
 * view model, so later changes to the fields do not refresh the view.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.mivitra.ashevilletaxi.R

/**
 * The fragment of PackageInfoDetailActivity: the package at [position] of the booking
 * ("MODELBOOK") or of the receipt ("MODELRRECEIPT"); RateFragment2Factory injects all three.
 */
class RateFragment2 : BaseFragment<PackageInfoDetailViewModel>() {
    @JvmField
    var book: Book? = null

    @JvmField
    var receipt: Booking? = null

    @JvmField
    var position: Int = 0

    override fun getLayoutId(): Int = R.layout.package_info_detail_frag

    /** Shows the recipient at [position] and the fields of its package (photo lists are left out). */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // book wins when both are set; the receipt is used only when book or its deliveryInfo is
        // null.
        val info = book?.deliveryInfo ?: receipt?.deliveryInfo
        // A missing recipient list, or an index past its end such as position 2 with two
        // recipients, leaves every view as the layout defines it.
        val point = info?.recipients?.getOrNull(position) ?: return
        view.findViewById<TextView>(R.id.tvName)!!.text =
            if (point.phone.isNullOrEmpty()) point.name else String.format("%s | %s", point.name, point.phone)
        view.findViewById<TextView>(R.id.tvAddress)!!.text = point.address?.address
        val items = view.findViewById<LinearLayout>(R.id.llItems)!!
        for (item in point.menuData?.selectedItems ?: arrayListOf()) {
            val value = item?.get("fieldValue")
            // Null values and list-valued fields, such as photo lists, get no row.
            if (value == null || value is Collection<*>) continue
            val shown = when {
                value is Price2 -> FormatUtils.formatCurrency(value.iso, value.value)
                // A map is treated as a price only when its "value" entry is a Number; e.g. {iso:
                // USD, value: 12} is formatted as currency, while a string value falls through to
                // toString.
                value is Map<*, *> && value["value"] is Number -> FormatUtils.formatCurrency(value["iso"]?.toString(), (value["value"] as Number).toDouble())
                else -> value.toString()
            }
            // Each row reads "name: value", and a null name prints as "null" through %s.
            items.addView(TextView(requireContext()).apply { text = String.format("%s: %s", item["name"], shown) })
        }
    }
}
