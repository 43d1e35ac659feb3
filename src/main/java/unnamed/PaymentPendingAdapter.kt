/*
 * Shows each outstanding payment as a row with its booking number, its completion time in the
 * destination's time zone, its pending amount in one fixed currency and a status label. Row views
 * are recycled through a ViewHolder kept in each view's tag. The 12/24-hour choice is read from
 * the view model on every bind, not cached.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.mivitra.ashevilletaxi.R

class PaymentPendingAdapter(
    private var mContext: Context,
    private val presenter: PaymentPendingViewModel,
    private val mCurrency: String
) :
    ArrayAdapter<OutstandingResponse.Item>(mContext, 0) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val viewHolder: ViewHolder
        val view: View
        if (convertView == null) {
            viewHolder = ViewHolder()
            // The context passed in must be an Activity, since its layout inflater is used here.
            view = (mContext as Activity).layoutInflater.inflate(
                R.layout.payment_pending_item,
                parent,
                false
            )!!

            viewHolder.bookIdView = view.findViewById<View>(R.id.tvBookId) as TextView
            viewHolder.timeView = view.findViewById<View>(R.id.tvTime) as TextView
            viewHolder.amountView = view.findViewById<View>(R.id.tvAmount) as TextView
            viewHolder.statusView = view.findViewById<View>(R.id.tvStatus) as TextView
            view.tag = viewHolder
        } else {
            viewHolder = convertView.tag as ViewHolder
            view = convertView
        }

        // The item, its bookId and its completedTime are asserted non-null, so an entry missing
        // any of them throws while its row is bound.
        val item = getItem(position)!!

        // A bookId of "42" is shown as "#42".
        viewHolder.bookIdView!!.text = String.format("#%s", item.bookId!!)
        viewHolder.timeView!!.text =
            DateUtils.formatWithZone(
                item.completedTime!!,
                item.timeZoneDestination,
                presenter.use24HourFormat()
            )

        viewHolder.amountView!!.text =
            FormatUtils.formatCurrency(mCurrency, (item.pendingAmount ?: 0.0))

        when (item.paymentStatus) {
            "pending" -> viewHolder.statusView!!.setText(R.string.pending_payment)
            "partial" -> viewHolder.statusView!!.setText(R.string.partial_payment)
            else -> viewHolder.statusView!!.text = ""
        }

        return view
    }

    inner class ViewHolder {
        var bookIdView: TextView? = null
        var timeView: TextView? = null
        var amountView: TextView? = null
        var statusView: TextView? = null
    }
}
