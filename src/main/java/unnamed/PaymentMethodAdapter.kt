/*
 * Turns a list of payment cards into selectable list rows. Each row's label and icon come from the
 * lowercased card type, and its second line shows either a wallet balance or a shortened card
 * mask. Assigning selectedPosition redraws every row so only the chosen row is marked, and
 * selectedCard reads back that row's card. Rows are recycled through a ViewHolder kept in the
 * view's tag, and each bind re-wires the edit fields so typing writes straight into the card now
 * shown. amount is read only while binding, so a change appears after the next redraw.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.mivitra.ashevilletaxi.R
import java.util.Locale

class PaymentMethodAdapter(private val mContext: Context, private val compact: Boolean) :
    ArrayAdapter<CreditCard?>(mContext, 0) {

    /**
     * Index of the chosen row. It starts at 0, so the first card counts as selected, and each
     * assignment calls notifyDataSetChanged so the mark moves.
     */
    var selectedPosition: Int = 0
        set(position) {
            field = position
            notifyDataSetChanged()
        }
    /**
     * Balance shown in place of the number on the paxwallet row; null sends that row to the mask
     * path.
     */
    var amount: Price? = null

    /**
     * Card at selectedPosition, or null when the index is out of range, such as 0 on an empty
     * adapter, because the thrown error is swallowed.
     */
    val selectedCard
        get() = try {
            super.getItem(this.selectedPosition)
        } catch (_: Throwable) {
            null
        }

    /**
     * Binds one row: reuses or inflates the layout, resets the edit fields, picks the label and
     * icon from the card type, then formats the number line and the selection mark.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var pnumber: String?
        val item = getItem(position)
        val holder: ViewHolder
        val view: View

        // A new row caches its child views in a holder stored in the tag, so recycled rows skip
        // findViewById. The cast requires mContext to be an Activity.
        if (convertView == null) {
            holder = ViewHolder()
            view = (mContext as Activity).layoutInflater.inflate(
                R.layout.card_selection_item, parent,
                false
            )

            holder.cbDefault = view.findViewById<ImageView>(R.id.cbDefault)!!
            holder.tvCardHolder = view.findViewById<TextView>(R.id.tvCardHolder)!!
            holder.tvCardNumber = view.findViewById<TextView>(R.id.tvCardNumber)!!
            holder.imCardImage = view.findViewById<ImageView>(R.id.imCardImage)!!
            holder.edtClient = view.findViewById<EditText>(R.id.edtClient)!!
            holder.edtCharge = view.findViewById<EditText>(R.id.edtCharge)!!
            holder.mContainClient = view.findViewById<View>(R.id.containClient)!!

            view.tag = holder
        } else {
            // A recycled row reads back the holder stored when it was inflated.
            holder = convertView.tag as ViewHolder
            view = convertView
        }
        // Each item must be a non-null CreditCard with a non-null cardType, or binding throws.
        val card = item as CreditCard
        // Lowercased with Locale.US so matching the type keys below does not depend on the device
        // locale.
        val type = card.cardType!!.toLowerCase(Locale.US)
        val drawable = type.getPaymentMethodIcon(compact)
        // Only the watcher held in a field's tag writes (setAfterTextChangedListener), so clearing
        // the tags keeps a recycled row's text from reaching the card it showed before.
        holder.edtClient.tag = null
        holder.edtCharge.tag = null
        holder.edtClient.setText(card.clientId)
        holder.edtCharge.setText(card.chargeCode)

        // A new setter is made on every bind so edits target the card this row shows now.
        holder.edtClient.setAfterTextChangedListener(CardClientIdSetter(card))

        holder.edtCharge.setAfterTextChangedListener(CardChargeCodeSetter(card))

        val imgDraw = mContext.getDrawableRes(drawable)
        // Known type keys get fixed labels. Other types fall back to the numeric card.type: 0 is
        // personal and 1 is corporate.
        when (type) {
            "paxwallet" -> holder.tvCardHolder.setText(R.string.wallet)
            "tngewallet" -> holder.tvCardHolder.setText(R.string.tng_paymentmethod)
            "cashbysender" -> holder.tvCardHolder.setText(R.string.cash_by_sender)
            "prepaid" -> holder.tvCardHolder.setText(R.string.corp_prepaid)
            "cash" -> holder.tvCardHolder.setText(R.string.cash)
            "vipps" -> holder.tvCardHolder.setText(R.string.vipps)
            "cashbyrecipient" -> holder.tvCardHolder.setText(R.string.cash_by_recipient)
            "directbilling" -> holder.tvCardHolder.setText(R.string.direct_invoicing)
            "fleetcard" -> holder.tvCardHolder.setText(R.string.fleet_card)
            else -> when (card.type) {
                // For any other card.type no label is set, so the row keeps the text it already
                // had.
                0 -> holder.tvCardHolder.setText(R.string.personal_card)
                1 -> holder.tvCardHolder.setText(R.string.corporate_card)
            }
        }
        holder.imCardImage.setImageDrawable(imgDraw)
        val amount = amount
        // A wallet with a known amount shows its formatted balance. Without an amount, the wallet
        // falls through to the mask check.
        if (type == "paxwallet" && amount != null) {
            holder.tvCardNumber.showView()
            holder.tvCardNumber.text = FormatUtils.formatCurrency(amount.currencyISO, amount.value)
        } else if (!card.cardMask.isNullOrEmpty()) {
            pnumber = card.cardMask
            // A corporate card whose mask is longer than 4 characters shows the holder and the
            // last four, so mask "1234567890123456" gives "<holder> *3456". Shorter masks stay as
            // they are.
            if (card.type == 1) {
                if (pnumber!!.length > 4) {
                    pnumber = String.format(
                        Locale.US, "%s *%s", card.cardHolder, pnumber.takeLast(4)
                    )
                }
            }
            // A personal card shows a star and the last four, so "4111111111111111" gives "*1111"
            // and "12" gives "*12". Other types show the mask unchanged.
            if (card.type == 0) {
                pnumber = String.format(Locale.US, "*%s", pnumber!!.takeLast(4))
            }
            holder.tvCardNumber.showView()
            holder.tvCardNumber.text = pnumber
        } else {
            holder.tvCardNumber.hideView()
        }

        // The client and charge container is hidden on every bind, so the edit fields wired above
        // are not shown.
        holder.mContainClient.hideView()

        // Recycled rows must be reset, so each row is marked only when its position equals
        // selectedPosition.
        holder.cbDefault.isSelected = selectedPosition == position
        return view
    }

    /**
     * Child views of one row, filled once when it is inflated and reused on later binds.
     */
    inner class ViewHolder {
        lateinit var cbDefault: ImageView
        lateinit var tvCardHolder: TextView
        lateinit var tvCardNumber: TextView
        lateinit var imCardImage: ImageView
        lateinit var edtClient: EditText
        lateinit var edtCharge: EditText
        lateinit var mContainClient: View
    }

}
