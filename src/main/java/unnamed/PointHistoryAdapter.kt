/*
 * RecyclerView adapter that collects point history pages into one list and binds each row's time,
 * type and signed amount.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mivitra.ashevilletaxi.R

/** Rows of the point history; each loaded page is appended. */
class PointHistoryAdapter : RecyclerView.Adapter<PointHistoryAdapter.ViewHolder>() {

    private val items = ArrayList<PointHistoryResponse.PointItem>()

    fun addItems(page: List<PointHistoryResponse.PointItem>) {
        // Only appends; the caller must notify the adapter, for example with
        // notifyItemRangeInserted, before the new rows appear.
        items.addAll(page)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.point_history_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.time.text = item.time
        holder.type.text = item.type
        // Redeemed points are shown with "-", earned ones with "+".
        holder.amount.text = (if (item.positive) "+" else "-") + (item.amount ?: 0L)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The non-null assertions fail at holder creation if the row layout lacks these ids.
         */
        val time: TextView = view.findViewById(R.id.tv_time)!!
        val type: TextView = view.findViewById(R.id.tv_type)!!
        val amount: TextView = view.findViewById(R.id.tv_amount)!!
    }
}
