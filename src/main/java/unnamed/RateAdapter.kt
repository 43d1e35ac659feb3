/*
 * ArrayAdapter that inflates its own rate_item rows, reusing convertView, and keeps the
 * highlighted row as an index rather than in the items.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.mivitra.ashevilletaxi.R

/**
 * The hourly packages of the rate screen: one row per package with its name, the row at
 * selectedIndex highlighted, and an info icon that hands the package to onInfo.
 */
class RateAdapter(
    context: Context,
    private val currencyCode: String?,
    private val onInfo: (ValueItem) -> Unit
) : ArrayAdapter<ValueItem>(context, R.layout.rate_item) {

    /**
     * -1 highlights nothing; assigning it does not redraw the list by itself.
     */
    var selectedIndex = -1

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View = convertView ?: LayoutInflater.from(context).inflate(R.layout.rate_item, parent, false)
        // A null item returns the row as it is, keeping whatever an earlier bind left in it.
        val item = getItem(position) ?: return view
        view.findViewById<TextView>(R.id.tvName)!!.text = item.name
        view.isSelected = position == selectedIndex
        // The listener is replaced on every bind, so a recycled row reports its current item and
        // not the one it showed before.
        view.findViewById<View>(R.id.imvInfo)!!.setOnClickListener { onInfo(item) }
        return view
    }
}
