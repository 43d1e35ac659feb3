/*
 * Binds each ScheduleInfo to a row showing its two zone names and forwards taps on the row.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mivitra.ashevilletaxi.R

/**
 * The routes found by an intercity search. The list is the caller's own, refilled in place; a tap
 * hands the route to onItemClick.
 */
class ScheduleTripAdapter(
    private val trips: ArrayList<ScheduleInfo>,
    private val onItemClick: (ScheduleInfo) -> Unit
) : RecyclerView.Adapter<ScheduleTripAdapter.TripViewHolder>() {

    /**
     * Reads the list size live, so after refilling the list the caller must notify the adapter
     * before the change shows.
     */
    override fun getItemCount() = trips.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TripViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.schedule_trip_item, parent, false)
        return TripViewHolder(view)
    }

    override fun onBindViewHolder(holder: TripViewHolder, position: Int) {
        val trip = trips[position]
        // The !! throws if the inflated layout lacks this view; a null location leaves the text
        // empty.
        holder.itemView.findViewById<TextView>(ViewIds.tvZoneName1)!!.text = trip.firstLocation?.name
        holder.itemView.findViewById<TextView>(ViewIds.tvZoneName2)!!.text = trip.secondLocation?.name
        // Each bind replaces the listener, so a recycled row reports the trip it shows now.
        holder.itemView.setOnClickListener { onItemClick(trip) }
    }

    class TripViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
