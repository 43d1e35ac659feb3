/*
 * Drives the second intercity booking step from IntercityViewModel. onViewCreated copies the route
 * names, card, note and seat count into the views and wires the clicks. It then observes the
 * validation, error, price-change, booking and ETA live data before asking for a fare, and the ETA
 * result redraws the fare text. Each bottom sheet hands its button to a separate click-handler
 * class that is given this fragment.
 */
package unnamed

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import com.mivitra.ashevilletaxi.R
import com.squareup.otto.Subscribe
import javax.inject.Inject

/**
 * Step 2 of an intercity booking: the chosen route and trip, the payment method, the note and the
 * fare, and the Book action. Validation results and the booking result come back through the
 * view model's live data.
 */
class IntercityPaymentFragment @Inject constructor() : BaseFragment<IntercityViewModel>() {

    override fun getLayoutResId() = R.layout.intercity_payment_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Route info may be null; the safe calls then set both zone labels to null, which shows no
        // text.
        val routeInfo = viewModel!!.getRouteInfo()
        view.findViewById<TextView>(R.id.tvZoneName1)!!.text = routeInfo?.firstLocation?.name
        view.findViewById<TextView>(R.id.tvZoneName2)!!.text = routeInfo?.secondLocation?.name
        viewModel!!.getSelectedCard()?.let { refreshPaymentMethod(it, view.findViewById(R.id.tvMethod)) }
        onNoteUpdated()
        // Calling calculateCount with -1, 0 and false is how the current seat count is read here
        // and in changeSeats; only the first value of the result is used.
        view.findViewById<TextView>(R.id.tv_seat_number)!!.text = viewModel!!.calculateCount(-1, 0, false).first.toString()
        view.findViewById<View>(R.id.tv_increase)!!.setClickTrackingListener { changeSeats(true) }
        view.findViewById<View>(R.id.tv_decrease)!!.setClickTrackingListener { changeSeats(false) }

        view.findViewById<View>(R.id.tvMethod)!!.setClickTrackingListener { showPaymentMethods(false) }
        view.findViewById<View>(R.id.tvNote)!!.setClickTrackingListener { showNoteDialog() }
        view.findViewById<View>(R.id.btnBook)!!.setClickTrackingListener {
            // Without a card the method sheet opens in pay mode, so choosing one books at once.
            if (viewModel!!.getSelectedCard() == null) showPaymentMethods(true)
            else viewModel!!.validBook(requireContext(), false)
        }

        // Every observer is tied to viewLifecycleOwner, so it ends with the view and is registered
        // again on the next onViewCreated.
        viewModel!!.getValidationLive().observe(viewLifecycleOwner, Observer { onValidation(it) })
        viewModel!!.getErrorMessageLive().observe(viewLifecycleOwner, Observer { showErrorSheet(it, 0) })
        // The value is a nullable Boolean; only true opens the sheet, while false and null do
        // nothing.
        viewModel!!.getPriceChangedLive().observe(viewLifecycleOwner, Observer { if (it == true) showPriceChanged() })
        viewModel!!.getBookResultLive().observe(viewLifecycleOwner, Observer { showBookResult(it) })
        viewModel!!.getEtaLoadedLive().observe(viewLifecycleOwner, Observer { showFare() })
        refreshPayment()
    }

    /** Asks for the fare again with the current trip, card and note. */
    fun refreshPayment() {
        viewModel!!.onUpdateETA(requireContext())
    }

    /** One seat more or fewer, within the vehicle type's limit (calculateCount); the fare is asked again for the new count. */
    private fun changeSeats(add: Boolean) {
        // The inner call reads the current count. The outer call receives that count together with
        // add and returns the proposed new count as its first value.
        val count = viewModel!!.calculateCount(viewModel!!.calculateCount(-1, 0, false).first, 0, add).first
        // A negative count counts as refused: the view model, the label and the fare all stay
        // unchanged.
        if (count < 0) return
        viewModel!!.setCount(count.toString(), 0)
        view?.findViewById<TextView>(R.id.tv_seat_number)?.text = count.toString()
        refreshPayment()
    }

    fun onNoteUpdated() {
        view?.findViewById<TextView>(R.id.tvNote)?.text = viewModel!!.getNote()
    }

    fun refreshPaymentMethod(card: CreditCard, tvMethod: TextView?) {
        tvMethod?.text = card.cardMask
    }

    private fun showFare() {
        val eta = viewModel!!.getBookEta() ?: return
        // With no ETA, or an ETA whose fare is null, the function returns before formatting and
        // the previous fare text stays.
        view?.findViewById<TextView>(R.id.tvFare)?.text = FormatUtils.formatCurrency(eta.currencyISO, eta.etaFare ?: return)
    }

    /**
     * Validation results: a StringPair carries a deep link to open, 12 an outstanding payment, 7
     * and 23 a missing or unusable card; other Ints are error codes or string resources, Strings
     * are ready messages.
     */
    private fun onValidation(result: Any?) {
        // Branch order matters: 12, 7 and 23 match before the general Int branch, so they never
        // reach the error sheet. For any other Int, a top byte of 0x7f marks an app string
        // resource id, which is read as is; everything else is mapped through
        // ErrorCode.getErrorCode first. For example, 519 shifted right by 24 gives 0, so it is
        // looked up as an error code, and the raw 519 still goes to the sheet as returnCode. Null
        // and other types match nothing and are ignored.
        when (result) {
            is StringPair -> result.url?.let { StartActivityFromTextHandler(this).invoke(it) }
            12 -> openOutstanding()
            7, 23 -> showPaymentMethods(true)
            is Int -> showErrorSheet(if (result ushr 24 == 0x7f) getString(result) else getString(ErrorCode.getErrorCode(result)), result)
            is String -> showErrorSheet(result, 0)
        }
    }

    /** The server's charge of the booked trip (push chargeIntercityBooking_result): a refused charge shows why, with a retry. */
    @Subscribe
    fun onChargeResult(event: ChargeIntercityEvent) {
        val code = event.response.returnCode
        // A 200 code shows nothing. Any other code is used both to look up the message and as the
        // sheet's returnCode.
        if (code != 200) showErrorSheet(getString(ErrorCode.getErrorCode(code)), code)
    }

    private fun openOutstanding() {
        // Each call adds a new observer to the receipts live data; a null response is skipped, and
        // a non-null one starts OpenPaymentPendingHandler.
        viewModel!!.getListOutStandingReceipt().observe(viewLifecycleOwner, Observer { response ->
            response?.let { OpenPaymentPendingHandler(this, it).invoke() }
        })
    }

    @SuppressLint("InflateParams")
    private fun showPaymentMethods(showPay: Boolean) {
        // A copy, so selectedPosition indexes into the same snapshot of cards that the adapter
        // holds.
        val cards = ArrayList(viewModel!!.getCardList())
        val dialog = requireContext().createBottomSheetDialog()
        val content = layoutInflater.inflate(R.layout.list_methods_dialog, null)
        val adapter = PaymentMethodAdapter(requireContext(), false)
        adapter.addAll(cards)
        val selected = viewModel!!.getSelectedCard()
        // Position 0 is used when no card is selected; a selected card that is not in the list
        // gives indexOf's -1.
        adapter.selectedPosition = selected?.let { cards.indexOf(it) } ?: 0
        val listView = content.findViewById<ListView>(R.id.lvPaymentMethods)!!
        listView.adapter = adapter
        listView.setOnItemClickListener { _, _, position, _ -> adapter.selectedPosition = position }
        content.findViewById<View>(R.id.btnApply)!!.setClickTrackingListener(SelectPaymentMethodClickHandler(adapter, this, showPay, dialog))
        content.findViewById<View>(R.id.btnCancel)!!.setClickTrackingListener { dialog.cancel() }
        dialog.setContentView(content)
        dialog.show()
    }

    @SuppressLint("InflateParams")
    private fun showNoteDialog() {
        val dialog = requireContext().createBottomSheetDialog()
        val content = layoutInflater.inflate(R.layout.intercity_note_view, null)
        val edtNote = content.findViewById<EditText>(R.id.edtNote)!!
        // Starts from the stored note; SaveNoteClickHandler is given edtNote so it can read the
        // edited text.
        edtNote.setText(viewModel!!.getNote())
        content.findViewById<View>(R.id.tvDone)!!.setClickTrackingListener(SaveNoteClickHandler(dialog, this, edtNote))
        content.findViewById<View>(R.id.tvCancel)!!.setClickTrackingListener { dialog.dismiss() }
        dialog.setContentView(content)
        dialog.show()
    }

    /** The action tops up (code 519) or retries the booking; see TopupClickHandler. */
    @SuppressLint("InflateParams")
    private fun showErrorSheet(message: String?, returnCode: Int) {
        val dialog = requireContext().createBottomSheetDialog()
        val content = layoutInflater.inflate(R.layout.intercity_payment_sheet, null)
        content.findViewById<TextView>(R.id.tvMessage)!!.text = message
        val imvClose = content.findViewById<View>(R.id.imvClose)!!
        imvClose.setClickTrackingListener { dialog.cancel() }
        // returnCode is 0 for plain messages and live-data errors, and the raw code from
        // onValidation or onChargeResult otherwise. TopupClickHandler also gets the close view and
        // the dialog.
        content.findViewById<View>(R.id.btnAction)!!
            .setClickTrackingListener(TopupClickHandler(returnCode, this, requireActivity(), imvClose, dialog))
        dialog.setContentView(content)
        dialog.show()
    }

    @SuppressLint("InflateParams")
    private fun showPriceChanged() {
        val dialog = requireContext().createBottomSheetDialog()
        val content = layoutInflater.inflate(R.layout.intercity_payment_sheet, null)
        content.findViewById<TextView>(R.id.tvMessage)!!.setText(R.string.price_changed)
        content.findViewById<View>(R.id.imvClose)!!.setClickTrackingListener { dialog.cancel() }
        content.findViewById<View>(R.id.btnAction)!!.setClickTrackingListener(DismissAndRefreshClickHandler(dialog, this))
        dialog.setContentView(content)
        dialog.show()
    }

    @SuppressLint("InflateParams")
    private fun showBookResult(result: BookResult) {
        val content = layoutInflater.inflate(R.layout.intercity_book_result_dialog, null)
        content.findViewById<TextView>(R.id.tvMessage)!!.setText(result.successMessage)
        // Not cancelable, so back presses and outside taps leave it open; closing is left to
        // btnDone's GoHomeClickHandler.
        val dialog = AlertDialog.Builder(requireContext()).setView(content).setCancelable(false).create()
        content.findViewById<View>(R.id.btnDone)!!.setClickTrackingListener(GoHomeClickHandler(dialog, this, requireActivity()))
        dialog.show()
    }
}
