/*
 * Lists flight entries and shows each one's departure time in 12- or 24-hour style, as chosen at
 * construction. One row at a time can be marked as selected. The choice is kept in
 * selectedPosition, and getView compares each row against it so that only the chosen row's text
 * view is drawn as selected.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.mivitra.ashevilletaxi.R
import java.util.Date

class FlightInfoAdapter(
    mContext: Context,
    private val use24HourFormat: Boolean
) :
    ArrayAdapter<FlightData.FlightInfo>(mContext, 0) {
    private val context: Context = mContext
    /**
     * -1 means no row is selected. Assigning this directly does not redraw the list, unlike
     * setSelectedPosition.
     */
    internal var selectedPosition = -1

    val selectedItem: FlightData.FlightInfo?
        get() {
            if (selectedPosition != -1) {
                return super.getItem(selectedPosition)
            }
            return null
        }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        // The redraw rebinds every visible row, so the old row loses its selected state and the
        // new row gains it.
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val viewHolder: ViewHolder
        if (convertView == null) {
            // Inflation uses the Activity's layout inflater, so the context passed to the
            // constructor must be an Activity or this cast fails.
            view = (context as Activity).layoutInflater.inflate(
                R.layout.flight_item,
                parent,
                false
            )
            viewHolder = ViewHolder(view)
            view.tag = viewHolder
        } else {
            view = convertView
            viewHolder = convertView.tag as ViewHolder
        }

        val flightInfo = getItem(position)

        if (flightInfo != null) {
            val flightText =
                DateUtils.formatDateTime(Date(flightInfo.departuretime * 1000), use24HourFormat)
            viewHolder.flightInfoView.text = flightText
            viewHolder.flightInfoView.isSelected = this.selectedPosition == position
        }
        return view
    }

    internal inner class ViewHolder(view: View) {
        var flightInfoView: TextView = view.findViewById<TextView>(R.id.tvFlightInfo)!!

    }
}
