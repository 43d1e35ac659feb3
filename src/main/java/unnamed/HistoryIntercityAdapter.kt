/*
 * Renders each intercity Booking as a history row. It reuses a ViewHolder kept in the row's tag
 * and fills the completion time, the fare, a colored status label and the route name. It also
 * loads a zone map image with Glide from a URL built from values in HistoryActivityViewModel.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.mivitra.ashevilletaxi.R
import java.util.Locale

class HistoryIntercityAdapter(
    var mContext: Context,
    val presenter: HistoryActivityViewModel
) : ArrayAdapter<Booking>(mContext, 0) {

    /**
     * A row is inflated only when no recycled view is passed in. The findViewById results are
     * cached in the tag, so recycled rows skip the lookups. mContext must be an Activity or the
     * cast throws.
     */
    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
        val viewHolder: ViewHolder
        val itemView: View
        if (view == null) {
            viewHolder = ViewHolder()
            itemView =
                (mContext as Activity).layoutInflater.inflate(
                    R.layout.intercity_history_item,
                    parent,
                    false
                )!!
            viewHolder.statusText = itemView.findViewById<View>(R.id.tvStatus) as TextView
            viewHolder.fareText = itemView.findViewById<View>(R.id.tvFare) as TextView
            viewHolder.timeText = itemView.findViewById<View>(R.id.tvTime) as TextView
            viewHolder.routeNameText = itemView.findViewById<View>(R.id.tvRouteName) as TextView
            viewHolder.mapImage = itemView.findViewById<View>(R.id.imvRoundMaps) as ImageView
            itemView.tag = viewHolder
        } else {
            itemView = view
            viewHolder = view.tag as ViewHolder
        }
        // The item and its completedTime must be non-null, or the !! throws.
        val currentItem = getItem(position)!!
        viewHolder.timeText!!.text = DateUtils.formatTime(currentItem.completedTime!!)
        if (currentItem.hideFare) {
            // The fare view is reset rather than left alone, because a recycled row could still
            // show the previous booking's fare.
            viewHolder.fareText!!.resetView()
        } else {
            viewHolder.fareText!!.text =
                FormatUtils.formatCurrency(currentItem.currencyISOCharged, currentItem.total)
        }
        // Payment status is checked first. A pending or partial booking shows a payment label even
        // if its transaction was canceled or marked noshow.
        if (currentItem.paymentStatus == "pending") {
            viewHolder.statusText!!.setTextColor(Color.parseColor("#de6c59"))
            viewHolder.statusText!!.setText(R.string.pending_payment)
        } else if (currentItem.paymentStatus == "partial") {
            viewHolder.statusText!!.setTextColor(Color.parseColor("#de6c59"))
            viewHolder.statusText!!.setText(R.string.partial_payment)
        } else {
            // The status is lowercased first, so "Canceled" matches "canceled". A null or unlisted
            // status, such as "completed", falls to the green completed label.
            when (currentItem.transactionStatus?.lowercase(Locale.getDefault())) {
                "incident" -> {
                    viewHolder.statusText!!.setTextColor(Color.parseColor("#EE6352"))
                    viewHolder.statusText!!.setText(R.string.incident)
                }
                "canceled" -> {
                    viewHolder.statusText!!.setTextColor(Color.parseColor("#EE6352"))
                    viewHolder.statusText!!.setText(R.string.canceled)
                }
                "noshow" -> {
                    viewHolder.statusText!!.setTextColor(Color.parseColor("#EE6352"))
                    viewHolder.statusText!!.setText(R.string.noshow)
                }
                else -> {
                    viewHolder.statusText!!.setTextColor(Color.parseColor("#4FAF4F"))
                    viewHolder.statusText!!.setText(R.string.status_completed)
                }
            }
        }
        // The parts are joined with no separator after the user id. For example, "u1/", "trips"
        // and zone 7 give "u1/images/trips/zone/7.png".
        val pinURL =
            presenter.getCurrentUserId() + "images/" + presenter.deliveryHistory + "/" + "zone" + "/" + currentItem.routeToZoneId + ".png"
        // The default city background shows while the image loads and stays there if loading
        // fails.
        Glide.with(mContext).load(pinURL)
            .placeholder(R.drawable.bg_city_default)
            .error(R.drawable.bg_city_default)
            .into(viewHolder.mapImage!!)
        // Shows the origin and destination zones, for example "Airport - Downtown".
        viewHolder.routeNameText!!.text =
            String.format("%s - %s", currentItem.routeFromZone, currentItem.routeToZone)
        return itemView
    }

    /**
     * Holds the row's views, which are found once when the row is inflated.
     */
    inner class ViewHolder {
        var statusText: TextView? = null
        var fareText: TextView? = null
        var timeText: TextView? = null
        var routeNameText: TextView? = null
        var mapImage: ImageView? = null
    }

}
