/*
 * Fills a list with additional services, one row per item showing the name and the fee formatted
 * in the currency given to the constructor. getView inflates a row only when no recycled view is
 * passed in and stores a ViewHolder in the row's tag. On reuse it reads that holder back, so each
 * row's two TextViews are looked up once.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.mivitra.ashevilletaxi.R

/**
 * Resource id 0 is passed to ArrayAdapter because getView inflates its own row layout.
 */
class AdditionalServicesAdapter2(mContext: Context, currency: String) : ArrayAdapter<AdditionalService>(mContext, 0) {
    private var context: Context
    private var currency: String
    inner class ViewHolder {
        private lateinit var nameView: TextView
        private lateinit var valueView: TextView
        fun getValueView(): TextView {
            return valueView
        }
        fun getNameView(): TextView {
            return nameView
        }
        fun setValueView(b: TextView) {
            valueView = b
        }
        fun setNameView(a: TextView) {
            nameView = a
        }
    }

    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
        var convertView = view
        val viewHolder: ViewHolder
        if (convertView == null) {
            viewHolder = ViewHolder()
            // The context must be an Activity, since the cast is what reaches its layout inflater.
            // attachToRoot is false because the list attaches the row itself.
            convertView = (context as Activity).layoutInflater.inflate(R.layout.additional_services_completed_item, parent, false)
            viewHolder.setNameView(convertView.findViewById<View>(R.id.tvAddlServiceName) as TextView)
            viewHolder.setValueView(convertView.findViewById<View>(R.id.tvAddlServiceValue) as TextView)
            convertView.tag = viewHolder
        } else {
            viewHolder = convertView.tag as ViewHolder
        }
        val additionalService = getItem(position)
        if (additionalService != null) {
            // Only an exact, case-sensitive type of Compulsory gets the asterisk, so a service
            // named Fuel is shown as Fuel*.
            if (additionalService.type.equals("Compulsory", ignoreCase = false))
                viewHolder.getNameView().text = additionalService.name + "*"
            else
                viewHolder.getNameView().text = additionalService.name
            viewHolder.getValueView().text = FormatUtils.formatCurrency(currency, additionalService.fee)
        }
        return convertView!!
    }

    init {
        this.context = mContext
        this.currency = currency
    }
}
