/*
 * Binds history transactions to Android's stock two-line list row. The title is the formatted
 * amount plus the type, and the subtitle joins the date, the booking number and possibly a card
 * number. The adapter owns its list, but addItems and clearItems change it without notifying
 * RecyclerView. The caller must therefore trigger a refresh after each page or clear.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Rows of the wallet's transaction history, filled page by page with addItems. A tap on a row that
 * carries a reason hands the reason to onMessage. Card numbers are shown only where the wallet is
 * not allowed, since then every transaction went through a card.
 */
class TransactionHistoryAdapter(
    private val viewModel: TransactionHistoryViewModel,
    private val isWalletAllowed: Boolean,
    private val onMessage: (String) -> Unit
) : RecyclerView.Adapter<TransactionHistoryAdapter.ViewHolder>() {

    private val items = ArrayList<TransactionHistoryResponse.Transaction>()

    fun isEmpty(): Boolean = items.isEmpty()

    /**
     * Appends and never replaces, so successive pages pile up in order; duplicates are kept as
     * given.
     */
    fun addItems(transactions: List<TransactionHistoryResponse.Transaction>) {
        items.addAll(transactions)
    }

    fun clearItems() {
        items.clear()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // A null amount is shown as 0.0 and a null type as blank. For example, amount 12.5 of type
        // Topup gives the currency-formatted 12.5, two spaces, then Topup.
        holder.title.text = "${FormatUtils.formatCurrency(item.currencyISO, item.amount ?: 0.0)}  ${item.type.orEmpty()}"
        // listOfNotNull drops absent parts, and empty booking ids and card numbers are turned into
        // null first. An item with only a date therefore shows just the date, with no stray
        // separators.
        val details = listOfNotNull(
            item.date,
            item.bookId?.takeIf { it.isNotEmpty() }?.let { "#$it" },
            item.cardNumber?.takeIf { !isWalletAllowed && it.isNotEmpty() }
        )
        holder.subtitle.text = details.joinToString("  ")
        // The listener is replaced on every bind, so a recycled row always reports the reason of
        // the item it now shows. Rows without a reason ignore taps.
        holder.itemView.setOnClickListener {
            val reason = item.reason
            if (!reason.isNullOrEmpty()) onMessage(reason)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * text1 and text2 are the ids of the stock layout; a layout lacking them makes the !!
         * throw.
         */
        val title: TextView = view.findViewById<TextView>(android.R.id.text1)!!
        val subtitle: TextView = view.findViewById<TextView>(android.R.id.text2)!!
    }
}
