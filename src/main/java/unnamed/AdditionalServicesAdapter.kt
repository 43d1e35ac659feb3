/*
 * Binds additional-service items to list rows, showing each item's name and its fee formatted in
 * the currency given at construction. Row views are recycled: a ViewHolder keeps the two TextViews
 * and lives in the row's tag.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.mivitra.ashevilletaxi.R

class AdditionalServicesAdapter(mContext: Context, currency: String) : ArrayAdapter<AdditionalService?>(mContext, 0) {
    private var context: Context = mContext
    private var currency: String = currency
    inner class ViewHolder {
        var nameView: TextView? = null
        var valueView: TextView? = null
    }

    override fun getView(i: Int, view: View?, parent: ViewGroup): View {
        var view = view
        val viewHolder: ViewHolder
        if (view == null) {
            viewHolder = ViewHolder()
            // The context must be an Activity, because it is cast to one to reach its
            // layoutInflater, and anything else throws here.
            view = (context as Activity).layoutInflater.inflate(R.layout.additional_services_completed_item, parent, false)
            val nameView = view!!.findViewById<View>(R.id.tvAddlServiceName) as TextView
            viewHolder.nameView = nameView
            val valueView = view.findViewById<View>(R.id.tvAddlServiceValue) as TextView
            viewHolder.valueView = valueView
            view.tag = viewHolder
        } else {
            // A recycled row already holds the ViewHolder that the inflate branch stored in its
            // tag.
            viewHolder = view.tag as ViewHolder
        }
        val additionalService = getItem(i)
        // When the item is null, the recycled row keeps whatever text it showed before.
        if (additionalService != null) {
            // The match is exact and case-sensitive, so "Compulsory" gets the asterisk but
            // "compulsory" does not.
            if (additionalService.type.equals("Compulsory", false)) {
                viewHolder.nameView!!.text = additionalService.name + "*"
            } else {
                viewHolder.nameView!!.text = additionalService.name
            }
            viewHolder.valueView!!.text = FormatUtils.formatCurrency(currency, additionalService.fee)
        }
        return view
    }

}
