/*
 * RecyclerView adapter over a point-item list it does not copy. The selection lives in each item's
 * isSelected flag, not in the adapter, so setSelectedPosition rewrites every flag and
 * getSelectedItem searches for the first item that is both flagged and redeemable. setItems only
 * swaps the reference and triggers no redraw.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mivitra.ashevilletaxi.R

/** Promos that can be bought with points; one row at a time can be selected for redeeming. */
class PromoListAdapter : RecyclerView.Adapter<PromoListAdapter.ViewHolder>() {

    private var items: ArrayList<PointsRedeemResponse.PointItem>? = null

    fun setItems(items: ArrayList<PointsRedeemResponse.PointItem>?) {
        this.items = items
    }

    /** The selected row, or null when none is selected or it cannot be redeemed. */
    fun getSelectedItem(): PointsRedeemResponse.PointItem? =
        items?.firstOrNull { it.isSelected && it.canRedeem }

    /** Selects the row at position and clears the others; rows that cannot be redeemed stay unselected. */
    fun setSelectedPosition(position: Int) {
        val list = items ?: return
        // Example: with rows [redeemable, not redeemable] and position 1, both flags end false, so
        // nothing is selected; a negative or out-of-range position clears every row.
        list.forEachIndexed { index, item -> item.isSelected = index == position && item.canRedeem }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.point_redeem_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The !! holds during binding because getItemCount reports 0 while items is null, so no
        // row is bound then.
        val item = items!![position]
        holder.name.text = item.name
        holder.points.text = item.pointStr
        // Enabled and selected feed the row's drawable states, so the layout's selectors can grey
        // out unredeemable rows and mark the chosen one.
        holder.itemView.isEnabled = item.canRedeem
        holder.itemView.isSelected = item.isSelected
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_name)!!
        val points: TextView = view.findViewById(R.id.tv_point)!!
    }
}
