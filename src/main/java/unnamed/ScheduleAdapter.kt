/*
 * Fills one row per ScheduleItem in a RecyclerView list, rendering it in one of three ways. A row
 * with a preferredModel shows a pickup-to-start time range. A request row shows the referral code
 * or a prompt. Any other row is a plain time slot, disabled once its time has passed. Each time is
 * built by putting the item's hour and minute on selectedDate, dropping milliseconds and
 * converting to timeZone before formatting. A click reports the item through onItemClick, stores
 * the row as selected and rebinds the list so the highlight moves.
 */
package unnamed

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.mivitra.ashevilletaxi.R
import java.util.Calendar
import java.util.Date

class ScheduleAdapter(
    private val presenter: IntercityViewModel,
    private val extraPrice: Price?, private val price: Price?, private val use24Hour: Boolean,
    private val timeZone: String?, private val selectedDate: Date, private val onItemClick: (ScheduleItem) -> Unit
): BaseListAdapter<ScheduleItem, BaseViewHolder>() {

    /**
     * Starts at NO_POSITION so no row is highlighted until the first click; bind compares each
     * holder's position against it to pick the border drawable.
     */
    var selectedPosition = RecyclerView.NO_POSITION
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.intercity_schedule_item, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class ItemViewHolder(view: View): BaseViewHolder(view) {
        @SuppressLint("SetTextI18n")
        override fun bind(any: Any) {
            // Any item that is not a ScheduleItem returns early, leaving the recycled view as it
            // was last bound.
            val rate = any as? ScheduleItem ?: return
            // Only the row whose position equals selectedPosition gets the primary-coloured
            // border; all others get the plain white border.
            itemView.background = if (position == selectedPosition) itemView.context.getDrawableRes(R.drawable.border_white_primary_8) else itemView.context.getDrawableRes(R.drawable.border_white)
            if (rate.preferredModel != null) {
                // Colours, price and time range are set only when a price is known.
                if (price != null) {
                    itemView.findViewById<TextView>(ViewIds.tvTime)!!.setTextColor(Color.parseColor("#4A4A4A"))
                    itemView.findViewById<AppCompatTextView>(ViewIds.tvAmountPerSeat)!!.setTextColor(Color.parseColor("#4A4A4A"))
                    itemView.findViewById<TextView>(ViewIds.tvPerSeat)!!.setTextColor(Color.parseColor("#9B9B9B"))
                    itemView.isEnabled = true
                    itemView.findViewById<AppCompatTextView>(ViewIds.tvAmountPerSeat)!!.show()
                    itemView.findViewById<TextView>(ViewIds.tvPerSeat)!!.show()
                    itemView.findViewById<AppCompatTextView>(ViewIds.tvAmountPerSeat)!!.text = FormatUtils.formatCurrency(price.currencyISO, price.value)
                    // The calendar starts from selectedDate so the day comes from the chosen date,
                    // and a missing hour or minute falls back to 0. For example, pickUpTime 7:30
                    // gives 07:30 on that day, and a null pickUpTime gives midnight.
                    val calendar = Calendar.getInstance()
                    calendar.time = selectedDate
                    calendar.set(Calendar.HOUR_OF_DAY, rate.preferredModel!!.pickUpTime?.hour ?: 0)
                    calendar.set(Calendar.MINUTE, rate.preferredModel!!.pickUpTime?.minute ?: 0)
                    val pick = DateUtils.convertToTimezone(DateUtils.stripMillis(calendar.time), timeZone)
                    // The same calendar is reused with only hour and minute overwritten, so the
                    // start time falls on the same day as the pickup time.
                    calendar.set(Calendar.HOUR_OF_DAY, rate.preferredModel!!.startTime?.hour ?: 0)
                    calendar.set(Calendar.MINUTE, rate.preferredModel!!.startTime?.minute ?: 0)
                    val start = DateUtils.convertToTimezone(DateUtils.stripMillis(calendar.time), timeZone)
                    val time1 = DateUtils.formatTime(pick, use24Hour, timeZone)
                    val time2 = DateUtils.formatTime(start, use24Hour, timeZone)
                    // Shown as "pickup - start", e.g. "07:30 - 08:00" when use24Hour is true.
                    itemView.findViewById<TextView>(ViewIds.tvTime)!!.text = String.format("%s - %s", time1, time2)
                }
            } else if (rate.isRequest) {
                itemView.findViewById<TextView>(ViewIds.tvTime)!!.setTextColor(Color.parseColor("#01A4CE"))
                itemView.findViewById<AppCompatTextView>(ViewIds.tvAmountPerSeat)!!.setTextColor(Color.parseColor("#4A4A4A"))
                itemView.findViewById<TextView>(ViewIds.tvPerSeat)!!.setTextColor(Color.parseColor("#9B9B9B"))
                itemView.isEnabled = true
                // Without a referral code the row shows a select-time prompt and hides both price
                // views; with one, the code replaces the time text.
                if (presenter.getReferralCode().isNullOrEmpty()) {
                    itemView.findViewById<TextView>(ViewIds.tvTime)!!.text = itemView.context.getString(R.string.select_time)
                    itemView.findViewById<AppCompatTextView>(ViewIds.tvAmountPerSeat)!!.hide()
                    itemView.findViewById<TextView>(ViewIds.tvPerSeat)!!.hide()
                } else {
                    itemView.findViewById<TextView>(ViewIds.tvTime)!!.text = presenter.getReferralCode()
                    itemView.findViewById<AppCompatTextView>(ViewIds.tvAmountPerSeat)!!.show()
                    itemView.findViewById<TextView>(ViewIds.tvPerSeat)!!.show()
                    // The amount is the sum of both values formatted in price's currency, and it
                    // is set only when both prices exist.
                    if (price != null && extraPrice != null) {
                        itemView.findViewById<AppCompatTextView>(ViewIds.tvAmountPerSeat)!!.text = FormatUtils.formatCurrency(price.currencyISO, price.value + extraPrice.value)
                    }
                }
            } else {
                if (price != null) {
                    itemView.findViewById<AppCompatTextView>(ViewIds.tvAmountPerSeat)!!.show()
                    itemView.findViewById<TextView>(ViewIds.tvPerSeat)!!.show()
                    itemView.findViewById<AppCompatTextView>(ViewIds.tvAmountPerSeat)!!.text = FormatUtils.formatCurrency(price.currencyISO, price.value)
                }

                // Plain slots take their hour and minute directly from the item, defaulting to 0,
                // on the selected date.
                val calendar = Calendar.getInstance()
                calendar.time = selectedDate
                calendar.set(Calendar.HOUR_OF_DAY, rate.hour ?: 0)
                calendar.set(Calendar.MINUTE, rate.minute ?: 0)
                val time = DateUtils.convertToTimezone(DateUtils.stripMillis(calendar.time), timeZone)
                // Slots that already lie in the past are greyed out and can't be picked
                if (time.before(Date())) {
                    itemView.isEnabled = false
                    itemView.findViewById<TextView>(ViewIds.tvTime)!!.setTextColor(Color.parseColor("#CBCBCB"))
                    itemView.findViewById<AppCompatTextView>(ViewIds.tvAmountPerSeat)!!.setTextColor(Color.parseColor("#CBCBCB"))
                    itemView.findViewById<TextView>(ViewIds.tvPerSeat)!!.setTextColor(Color.parseColor("#CBCBCB"))
                } else {
                    itemView.isEnabled = true
                    itemView.findViewById<TextView>(ViewIds.tvTime)!!.setTextColor(Color.parseColor("#4A4A4A"))
                    itemView.findViewById<AppCompatTextView>(ViewIds.tvAmountPerSeat)!!.setTextColor(Color.parseColor("#4A4A4A"))
                    itemView.findViewById<TextView>(ViewIds.tvPerSeat)!!.setTextColor(Color.parseColor("#9B9B9B"))
                }
                // The time text is set in both cases; only colours and enabled state differ for
                // past slots.
                itemView.findViewById<TextView>(ViewIds.tvTime)!!.text = DateUtils.formatTime(time, use24Hour, timeZone)
            }
            // The callback fires first, then adapterPosition at click time becomes the selection.
            // notifyDataSetChanged rebinds every row, so the previously highlighted row loses its
            // border.
            itemView.setClickTrackingListener {
                onItemClick.invoke(rate)
                selectedPosition = adapterPosition
                notifyDataSetChanged()
            }
        }

    }
}
