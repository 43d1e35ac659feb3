/*
 * Shows each string of a fixed array as a one-line platform list row and reports taps through the
 * callback.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** The identity document types a UnionPay card can be registered with; a tap hands the type to onPick. */
class CreditTypeAdapter(
    private val types: Array<String>,
    private val onPick: (String) -> Unit
) : RecyclerView.Adapter<CreditTypeAdapter.ViewHolder>() {

    override fun getItemCount(): Int = types.size

    /**
     * The cast holds because the root of simple_list_item_1 is a single TextView, which the holder
     * keeps as its only view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_1, parent, false) as TextView)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val type = types[position]
        holder.text.text = type
        // The listener captures this position's string and replaces any earlier listener, so a
        // recycled row reports the type it now shows.
        holder.text.setOnClickListener { onPick(type) }
    }

    class ViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)
}
