/*
 * RecyclerView adapter over a fixed list of CurrencyItem, showing each as one text row and passing
 * the tapped item to onPick.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** Currency choices of the wallet's currency picker; a tap hands the picked currency to onPick. */
class CurrencyAdapter(
    private val currencies: List<CurrencyItem>,
    private val onPick: (CurrencyItem) -> Unit
) : RecyclerView.Adapter<CurrencyAdapter.ViewHolder>() {

    override fun getItemCount(): Int = currencies.size

    /**
     * simple_list_item_1 is a bare TextView, which is why the inflated view can be cast and held
     * directly.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_1, parent, false) as TextView)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = currencies[position]
        // For example "USD ($)"; a currency without a symbol shows its ISO code only.
        holder.text.text = if (item.symbol.isNullOrEmpty()) item.iso else "${item.iso} (${item.symbol})"
        // Each bind replaces the click listener, so a recycled row always reports the item it
        // currently shows.
        holder.text.setOnClickListener { onPick(item) }
    }

    class ViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)
}
