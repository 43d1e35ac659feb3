/*
 * Binds each CreditCard to a card_selection_item row that shows a holder name or wallet label, a
 * masked number, a logo and a selection mark. Cards with type 6 take the wallet branch. Supported
 * methods load their logo with Glide from a url, and other cards use a local icon for their card
 * type. The list and the selected id are fixed at construction.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.mivitra.ashevilletaxi.R
import java.util.Locale

/**
 * Payment methods in the top-up sheet; the row whose card id is selectedId is marked. Supported
 * sub-methods load their logo from logoBaseUrl followed by the card's logo value, as the selected
 * method does on the top-up screen.
 */
class PaymentMethodsAdapter(
    private val cards: ArrayList<CreditCard>,
    private val selectedId: String?,
    private val logoBaseUrl: String?
) : RecyclerView.Adapter<PaymentMethodsAdapter.ViewHolder>() {

    override fun getItemCount(): Int = cards.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.card_selection_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val card = cards[position]
        val context = holder.itemView.context
        // Type 6 takes the wallet branch, which shows the localized wallet label instead of the
        // holder name.
        val isWallet = card.type == 6
        holder.tvCardHolder.text = if (isWallet) context.getString(R.string.wallet) else card.cardHolder
        // A null mask becomes an empty string. For example, a mask of XXXX-5678 shows as *5678,
        // while AB12 stays AB12.
        val mask = card.cardMask.orEmpty()
        // Wallet labels and short masks are shown as they are; longer masks keep their last 4
        // characters.
        holder.tvCardNumber.text =
            if (isWallet || mask.length <= 4) mask else String.format(Locale.US, "*%s", mask.takeLast(4))
        if (card.isSupportMethod) {
            // String concatenation turns a null logoBaseUrl or logo into the text null within the
            // url.
            Glide.with(context).load(logoBaseUrl + card.logo).into(holder.imCardImage)
        } else {
            holder.imCardImage.setImageDrawable(context.getCardIconDrawable(card.cardType))
        }
        // The client area is hidden on every bind, so recycled rows never show it.
        holder.mContainClient.visibility = View.GONE
        // A null or empty selectedId marks no row, even a card whose id is also empty.
        holder.cbDefault.isSelected = !selectedId.isNullOrEmpty() && selectedId == card.id
    }

    /**
     * Looks up its five views once per holder; the !! throws if the layout lacks any of these ids.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cbDefault: View = view.findViewById<View>(R.id.cbDefault)!!
        val tvCardHolder: TextView = view.findViewById<TextView>(R.id.tvCardHolder)!!
        val tvCardNumber: TextView = view.findViewById<TextView>(R.id.tvCardNumber)!!
        val imCardImage: ImageView = view.findViewById<ImageView>(R.id.imCardImage)!!
        val mContainClient: View = view.findViewById<View>(R.id.containClient)!!
    }
}
