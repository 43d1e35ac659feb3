/*
 * Fills a list with promo rows and reuses each row's views through a ViewHolder kept in the view's
 * tag. Each time a row is bound, the promo's action decides the button label and whether it shows,
 * and getExpiredTimeLeft's day count picks the validity text and its color. The icon is loaded by
 * Glide from the presenter's customer id joined to the promo's icon path. Taps on the row and on
 * the button go to two separate callbacks.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.mivitra.ashevilletaxi.R
import java.util.concurrent.TimeUnit

class PromoAdapter(
    mContext: Context,
    private val presenter: PromoRedeemViewModel,
    private val listenerItem: (promo: CityInfo) -> Unit,
    private val listenerUse: (promo: CityInfo) -> Unit,
) : ArrayAdapter<CityInfo>(mContext, 0) {
    /**
     * Returns -1 once validTo has passed, otherwise whole days left plus one, so 5 hours left
     * gives 1 and 30 hours gives 2. A promo with no validTo never runs out.
     */
    fun getExpiredTimeLeft(promo: CityInfo): Long {
        val currentTime = System.currentTimeMillis()
        // A null validTo leaves the method at once through the elvis, before any date is parsed.
        val endTime: Long = DateUtils.parseUtcDate(promo.validTo ?: return Long.MAX_VALUE).time
        val diff = endTime - currentTime
        if (diff < 0L) {
            return -1
        }
        //The promotion is still available this day
        return TimeUnit.MILLISECONDS.toDays(diff) + 1
    }

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        var view = convertView
        val viewHolder: ViewHolder
        // Inflation and view lookups happen only when there is no recycled view to reuse.
        if (view == null) {
            view = LayoutInflater.from(context)
                .inflate(R.layout.promo_item_new, parent, false)
            viewHolder = ViewHolder(view)
            view.tag = viewHolder
        } else {
            viewHolder = view.tag as ViewHolder
        }
        // This assumes position is within the adapter's items.
        val promo = getItem(position)!!
        viewHolder.useButton.hide()
        viewHolder.line.hide()
        if (promo.action == "use") {
            viewHolder.line.show()
            viewHolder.useButton.show()
            viewHolder.useButton.text = context.getString(R.string.use)
        } else {
            if (promo.action == "add") {
                viewHolder.line.show()
                viewHolder.useButton.show()
                viewHolder.useButton.text = context.getString(R.string.add)
            } else {
                viewHolder.useButton.hide()
                viewHolder.line.hide()
            }
        }

        // Both listeners are set again on every bind, so they capture this row's promo and not one
        // from an earlier use of the recycled view.
        viewHolder.divider.setClickTrackingListener {
            listenerItem(promo)
        }
        viewHolder.useButton.setClickTrackingListener {
            listenerUse(promo)
        }
        //Set promoCode Name
        viewHolder.promoCode.text =
            context.getString(R.string.promo_format, promo.promotionCode, promo.allValue)

        //Set Time Valid
        val expiredTimeValue: Long = getExpiredTimeLeft(promo)
        // The default color is restored on every bind, because only the one-day case turns the
        // text red and a recycled view would otherwise keep that red.
        viewHolder.validText.setTextColor(ContextCompat.getColor(context, R.color.text))
        // Values below 6 are -1 for expired or 1 to 5 days left; 0 cannot occur because any
        // non-negative diff gives at least 1. For example, 30 hours left gives 2 and shows
        // valid_in with "2". Six or more, including Long.MAX_VALUE when there is no validTo, uses
        // the from-to range.
        if (expiredTimeValue < 6) {
            // The value is already known to be below 6 here, so toInt loses nothing.
            when (expiredTimeValue.toInt()) {
                -1 -> {
                    viewHolder.validText.show()
                    viewHolder.validText.text =
                        String.format("%s %s", "\u2022", context.getString(R.string.expired))
                }
                1 -> {
                    //Expired this day
                    val firstText =
                        DateUtils.formatTime(promo.validTo!!, presenter.isPromoFeatureOn())
                    viewHolder.validText.text =
                        String.format(context.getString(R.string.valid_until), firstText)
                    viewHolder.validText.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.red_2
                        )
                    )
                }
                else -> {
                    viewHolder.validText.show()
                    viewHolder.validText.text = String.format(
                        context.getString(R.string.valid_in),
                        expiredTimeValue.toString()
                    )
                }
            }
        } else {
            viewHolder.validText.show()
            viewHolder.validText.text = String.format(
                context.getString(R.string.valid_from_to), DateUtils.formatDateOnly(promo.validFrom!!), DateUtils.formatDateOnly(promo.validTo)
            )
        }

        //Set promo Icon
        val promoIcon = promo.promoIcon
        if (!promoIcon.isNullOrEmpty()) {
            // The URL is plain string concatenation of the customer id and the icon path.
            val url = presenter.getCustomerId() + promo.promoIcon
            // The default drawable is shown while the image loads and also if the load fails.
            Glide.with(context)
                .load(url)
                .error(R.drawable.ic_promo_default)
                .placeholder(R.drawable.ic_promo_default)
                .into(viewHolder.typeIcon)
        } else viewHolder.typeIcon.setImageDrawable(
            ContextCompat.getDrawable(context, R.drawable.ic_promo_default)
        )
        // view is non-null here because both branches above assign it.
        return view!!
    }

    /**
     * Each lookup runs once per inflated view; the non-null assertions throw if the layout lacks
     * one of these ids.
     */
    inner class ViewHolder(view: View) {
        val promoCode: TextView = view.findViewById<TextView>(R.id.tvPromoCode)!!
        val validText: TextView = view.findViewById<TextView>(R.id.tvValid)!!
        val typeIcon: ImageView = view.findViewById<ImageView>(R.id.imvType)!!
        val useButton: TextView = view.findViewById<TextView>(R.id.tvUse)!!
        val line: View = view.findViewById<View>(R.id.line)!!
        val divider: View = view.findViewById<View>(R.id.view1)!!
    }
}
