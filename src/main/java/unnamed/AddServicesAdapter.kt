/*
 * Shows a list of add-on service items as rows, each with a price label and a checkbox. Inflated
 * rows are reused through a holder kept in the view's tag. Each checkbox shows the item's enable
 * and active flags and writes them back when toggled. Rows for "Compulsory" services can't be
 * clicked, and neither can any row once setLocked(true) is called.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView

import com.mivitra.ashevilletaxi.R

class AddServicesAdapter(private val mContext: Context, currencyISO: String) :
    ArrayAdapter<AddService?>(mContext, 0) {
    private val currencyISO: String
    /**
     * When true, every row's checkbox is non-clickable whatever the service type. Changing it
     * affects only rows bound after the change.
     */
    private var locked = false
    fun setLocked(locked: Boolean) {
        this.locked = locked
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val viewHolder: ViewHolder
        if (convertView == null) {
            // The context must be an Activity, or this cast throws the first time a row is
            // inflated.
            val inflater = (mContext as Activity).layoutInflater
            convertView = inflater.inflate(R.layout.add_services_item, parent, false)
            viewHolder = ViewHolder(convertView)
            convertView.tag = viewHolder
        } else {
            viewHolder = convertView.tag as ViewHolder
        }
        val item = getItem(position)
        // The price comes from the item's model for the adapter's currency and is formatted with
        // that same ISO code.
        viewHolder.priceView.text =
            FormatUtils.formatCurrency(currencyISO, item!!.filterModelByCurrencyISO(currencyISO).getValue())
        viewHolder.checkBox.setText(item.getServiceName())
        val isExtendType =
            "Compulsory" == item.getServiceType() || locked
        viewHolder.checkBox.setClickable(!isExtendType)

        // remove previous listener, set new value then re-add new listener
        viewHolder.checkBox.setOnCheckedChangeListener(null)
        // A row shows as checked if either flag is set. Any toggle then writes the same value into
        // both flags, so they agree after a user change.
        val isChecked = item.getEnable() || item.getActive()
        viewHolder.checkBox.setChecked(isChecked)
        viewHolder.checkBox.setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
                item.setEnable(isChecked)
                item.setActive(isChecked)
            }
        })
        return convertView!!
    }

    private inner class ViewHolder(view: View) {
        var priceView: TextView
        var checkBox: CheckBox

        init {
            priceView = view.findViewById<TextView>(R.id.tvPrice)!!
            checkBox = view.findViewById<CheckBox>(R.id.cbService)!!
        }
    }

    init {
        this.currencyISO = currencyISO
    }
}
