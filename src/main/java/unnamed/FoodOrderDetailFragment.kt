/*
 * Shows a delivery order in a bottom sheet: its status, ETA window, payment method, price, driver
 * card, pickup and destination, and up to three ordered items. onViewCreated looks up the book in
 * the view model by the injected bookId, wires the click handlers and calls bindBookDetails, which
 * calls bindStatus, bindEtaArrival and bindDriverCard. The same bind path runs again on a resume
 * that follows a pause, and on each matching BookStatusEvent received through the Otto @Subscribe
 * handler. resumeState gates those events so they are applied only while the fragment is resumed.
 * Once every recipient is delivered or completed, the fragment opens PaymentCompletedActivity and
 * finishes its activity; a book that can't be found finishes the activity instead.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.ralvalix.pegasus.ui.book.cancel.CancelActivity
import com.ralvalix.pegasus.ui.payment_completed.PaymentCompletedActivity
import com.mivitra.ashevilletaxi.R
import com.mivitra.lib.ui.TextView
import com.squareup.otto.Subscribe
import de.hdodenhof.circleimageview.CircleImageView
import java.util.Calendar
import javax.inject.Inject
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

class FoodOrderDetailFragment @Inject constructor() : BaseFragment<MyBookDetailViewModel>() {

    /**
     * Injected id of the order shown here. It keys the view model lookup in getBook, is the match
     * test for incoming BookStatusEvents, and is passed as the "bookId" extra to CancelActivity.
     */
    @Inject
    @JvmField
    var bookId: String = ""

    /**
     * Set by the host through setBottomSheetBehavior. It stays null until then, and while it is
     * null the peek height in onViewCreated and the state change in onResume are skipped by the
     * safe calls.
     */
    var bottomSheetBehavior: BottomSheetBehavior<*>? = null
        private set

    override fun setBottomSheetBehavior(behavior: BottomSheetBehavior<*>?) {
        bottomSheetBehavior = behavior
    }

    // 3 while resumed, 4 after a pause
    private var resumeState = -1

    override val layoutResId: Int get() = R.layout.food_order_detail_bottom_frag

    /**
     * The peek height is set before the book lookup, so the sheet is sized even when the book is
     * missing and the method returns early. For example, a 2000 px tall screen gives 2000 / 2.5 =
     * 800 px.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val screenHeight = requireActivity().resources.displayMetrics.heightPixels
        bottomSheetBehavior?.peekHeight = (screenHeight / 2.5).toInt()

        val book = getBook() ?: return

        // The observer is registered before loadMenuDetail is called, so the menu result reaches
        // bindOrderItems once it arrives. Menu details are requested only when the first merchant
        // exists and has menuData.
        viewModel!!.menuDetail.observe(viewLifecycleOwner) { menuDetail ->
            bindOrderItems(menuDetail)
        }

        val merchants = book.deliveryInfo?.merchants
        if (!merchants.isNullOrEmpty() && merchants[0].menuData != null) {
            viewModel!!.loadMenuDetail(
                merchants[0].menuData!!,
                book.currencyISO.orEmpty()
            )
        }

        requireView().findViewById<View>(R.id.tv_see_detail)!!.setDebouncedClickListener {
            viewModel!!.markMapRefreshed()
        }

        // Setting the tip rate to 0 runs after the first bind, on every view creation.
        bindBookDetails(book)
        viewModel!!.setTipRate(0)

        requireView().findViewById<View>(R.id.imv_call)!!.setDebouncedClickListener {
            viewModel!!.enablePromptOnUpdate()
        }
        requireView().findViewById<View>(R.id.imv_chat)!!.setDebouncedClickListener {
            viewModel!!.enableSecondPrompt()
        }
        requireView().findViewById<View>(R.id.btn_cancel)!!.setDebouncedClickListener {
            showCancelDialog()
        }

        // Cancel visibility follows the book's isShowCancel flag. The click listener above is
        // attached either way.
        if (!book.isShowCancel) {
            requireView().findViewById<View>(R.id.btn_cancel)!!.hide()
        } else {
            requireView().findViewById<View>(R.id.btn_cancel)!!.show()
        }

        // The track card is hidden for status values 4, 0 and 5 and shown for every other status.
        // Its click asks the view model for the tracking link.
        if (listOf(4, 0, 5).contains(book.status)) {
            requireView().findViewById<View>(R.id.cardTrack)!!.hide()
        } else {
            requireView().findViewById<View>(R.id.cardTrack)!!.show()
        }

        requireView().findViewById<View>(R.id.cardTrack)!!.setDebouncedClickListener {
            viewModel!!.loadLinkTrack()
        }
    }

    /**
     * Clears the item container and rebuilds it on each menuDetail emission, so repeated emissions
     * don't stack rows. A null response leaves the old rows in place. A response with null data
     * leaves the container empty.
     */
    private fun bindOrderItems(response: MenuDetailResponse?) {
        if (response == null) return
        requireView().findViewById<LinearLayout>(R.id.cardItemsOrder)!!.removeAllViews()
        val items = response.data ?: return
        // The cap of three is applied before the validData filter, so fewer rows can appear. For
        // example, items [valid, invalid, valid, valid] keep only the first three, and two rows
        // are shown.
        val limitedItems = if (items.size > 3) {
            items.take(3)
        } else {
            items
        }
        limitedItems.forEach { item ->
            if (item.validData) {
                val row = RowFactory.createRow(item, requireActivity(), true, true)
                requireView().findViewById<LinearLayout>(R.id.cardItemsOrder)!!.addView(row.view)
            }
        }
    }

    /**
     * Called from onViewCreated, from onResume after a pause, and from onBookUpdated. Every view
     * it touches is set explicitly in both branches so a rebind with new data overwrites the
     * previous state. It ends by checking for full delivery, which can leave the screen.
     */
    private fun bindBookDetails(book: Book) {
        val isWalletCustomized = viewModel!!.isWalletCustomized

        bindStatus(book)
        bindEtaArrival(book)

        // The note is shown with an ellipsis icon whose tap shows the full note in a snackbar. An
        // empty or null note hides the view.
        val note = book.note
        if (!note.isNullOrEmpty()) {
            requireView().findViewById<View>(R.id.tvNote)!!.show()
            requireView().findViewById<TextView>(R.id.tvNote)!!.text = note
            UiHelpersKt.addEllipsisIcon(requireView().findViewById<TextView>(R.id.tvNote)!!, R.drawable.ic_note) {
                activity?.showSnackbar(book.note.orEmpty())
            }
        } else {
            requireView().findViewById<View>(R.id.tvNote)!!.hide()
        }

        val paymentMethod = book.paymentType
        val tvPaymentMethod = requireView().findViewById<TextView>(R.id.tvPaymentMethod)!!
        // Each listed paymentType code maps to a fixed label and start drawable. Code 13 chooses
        // the branded wallet icon when the view model reports a customized wallet. Any unlisted
        // code falls through to the card branch.
        when (paymentMethod) {
            1 -> {
                tvPaymentMethod.setText(R.string.cash)
                tvPaymentMethod.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_cash, 0, 0, 0)
            }
            20 -> {
                tvPaymentMethod.setText(R.string.vipps)
                tvPaymentMethod.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_vipps, 0, 0, 0)
            }
            5 -> {
                tvPaymentMethod.setText(R.string.direct_invoicing)
                tvPaymentMethod.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_direct, 0, 0, 0)
            }
            6 -> {
                tvPaymentMethod.setText(R.string.fleet_card)
                tvPaymentMethod.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_extenal, 0, 0, 0)
            }
            7 -> {
                tvPaymentMethod.setText(R.string.corp_prepaid)
                tvPaymentMethod.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_pre_paid, 0, 0, 0)
            }
            8 -> {
                tvPaymentMethod.setText(R.string.qr_code)
                tvPaymentMethod.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_qr_code, 0, 0, 0)
            }
            13 -> {
                tvPaymentMethod.setText(R.string.wallet)
                if (isWalletCustomized) {
                    tvPaymentMethod.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_wallet_brand, 0, 0, 0)
                } else {
                    tvPaymentMethod.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_wallet, 0, 0, 0)
                }
            }
            14 -> {
                tvPaymentMethod.setText(R.string.tng_ewallet)
                tvPaymentMethod.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_tng_wallet, 0, 0, 0)
            }
            16 -> {
                tvPaymentMethod.setText(R.string.cash_by_sender_short)
                tvPaymentMethod.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_cash, 0, 0, 0)
            }
            17 -> {
                tvPaymentMethod.setText(R.string.cash_by_recipient_short)
                tvPaymentMethod.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_cash, 0, 0, 0)
            }
            else -> {
                // The card mask is shortened to an asterisk plus its last four characters. For
                // example, "4111111111111111" becomes "*1111". A mask of four characters or fewer
                // is shown unchanged, and a null mask sets null text.
                var cardMask = book.cardMask
                if (cardMask != null && cardMask.length > 4) {
                    cardMask = "*" + cardMask.takeLast(4)
                }
                tvPaymentMethod.text = cardMask
                tvPaymentMethod.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    book.cardType.getPaymentMethodIcon(isWalletCustomized), 0, 0, 0
                )
            }
        }

        val bookETA = book.bookETA
        if (bookETA != null) {
            // With a promo, the struck-through price is rebuilt as totalOrder + promoAmount. For
            // example, a total of 12.0 and a promo of 3.0 show 12.0 and a struck 15.0. Without a
            // promo, the second view is hidden. When bookETA is null, neither amount view is
            // touched.
            if (bookETA.promoAmount != 0.0) {
                val amountWithoutPromo = bookETA.totalOrder + bookETA.promoAmount
                requireView().findViewById<android.widget.TextView>(R.id.tvAmount)!!.text =
                    FormatUtils.formatCurrency(bookETA.currencyISO, bookETA.totalOrder)
                requireView().findViewById<android.widget.TextView>(R.id.tvAmountWithOutPromo)!!.text =
                    FormatUtils.formatCurrency(bookETA.currencyISO, amountWithoutPromo)
                requireView().findViewById<android.widget.TextView>(R.id.tvAmountWithOutPromo)!!.paintFlags =
                    requireView().findViewById<android.widget.TextView>(R.id.tvAmountWithOutPromo)!!.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            } else {
                requireView().findViewById<android.widget.TextView>(R.id.tvAmount)!!.text =
                    FormatUtils.formatCurrency(bookETA.currencyISO, book.bookETA!!.totalOrder)
                requireView().findViewById<View>(R.id.tvAmountWithOutPromo)!!.hide()
            }
        }

        // The driver card is shown and filled only for status values 5, 1, 6, 7, 11 and 8. For any
        // other status it is hidden, and bindDriverCard is not called.
        if (arrayOf(5, 1, 6, 7, 11, 8).contains(book.status)) {
            requireView().findViewById<View>(R.id.cardDriver)!!.show()
            bindDriverCard(book)
        } else {
            requireView().findViewById<View>(R.id.cardDriver)!!.hide()
        }

        val merchants = book.deliveryInfo?.merchants
        val recipients = book.deliveryInfo?.recipients
        // Only the first merchant and first recipient are shown. The merchant name fills both the
        // pickup line and the merchant name view. The pickup icon changes only for job types
        // "food" and "mart"; other types keep whatever drawable the view already has.
        if (!merchants.isNullOrEmpty()) {
            val tvPickUp = requireView().findViewById<TextView>(R.id.tvPickUp)!!
            when (book.jobType) {
                "food" -> {
                    tvPickUp.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_merchant, 0, 0, 0)
                }
                "mart" -> {
                    tvPickUp.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_pin_mart, 0, 0, 0)
                }
                else -> {}
            }
            tvPickUp.text = merchants.first()?.name
            requireView().findViewById<android.widget.TextView>(R.id.tvMerchantName_Address)!!.text = merchants.first()?.name
        }
        if (!recipients.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tvDestination)!!.text =
                recipients.first()?.address?.shortAddress(viewModel!!.maxStops)
        }

        // The check runs on every bind regardless of status, so a first bind, a rebind on resume,
        // or an update can each open the payment completed screen (request code 11) and finish the
        // host activity. bookId must be non-null here.
        if (allRecipientsDelivered(book)) {
            startActivityForResult(
                PaymentCompletedActivity.createIntent(true, requireContext(), book.bookId!!), 11
            )
            activity?.finish()
        }
    }

    /**
     * tvSubStatus is shown first because several branches hide it, and a later rebind must bring
     * it back for statuses that use it.
     */
    private fun bindStatus(book: Book) {
        requireView().findViewById<View>(R.id.tvSubStatus)!!.show()
        when (book.status) {
            // For statuses 0 and 4, the first merchant decides the text. A preferred merchant that
            // has accepted shows the preparing texts. Any other case, including a missing merchant
            // or accepted being null, shows processing with the plain text colour and no
            // sub-status.
            0, 4 -> {
                val merchant = book.deliveryInfo?.merchants?.firstOrNull()
                val accepted = merchant?.accepted
                if (merchant?.isPreferred == true) {
                    if (accepted == true) {
                        requireView().findViewById<android.widget.TextView>(R.id.tvStatus)!!.text =
                            getString(R.string.preparing)
                        requireView().findViewById<TextView>(R.id.tvSubStatus)!!.text =
                            getString(R.string.preparing_your_order)
                    } else {
                        requireView().findViewById<android.widget.TextView>(R.id.tvStatus)!!.text =
                            getString(R.string.processing_order)
                        requireView().findViewById<android.widget.TextView>(R.id.tvStatus)!!.setTextColor(
                            ContextCompat.getColor(requireContext(), R.color.text)
                        )
                        requireView().findViewById<View>(R.id.tvSubStatus)!!.hide()
                    }
                } else {
                    requireView().findViewById<android.widget.TextView>(R.id.tvStatus)!!.text =
                        getString(R.string.processing_order)
                    requireView().findViewById<android.widget.TextView>(R.id.tvStatus)!!.setTextColor(
                        ContextCompat.getColor(requireActivity(), R.color.text)
                    )
                    requireView().findViewById<View>(R.id.tvSubStatus)!!.hide()
                }
            }
            5 -> {
                requireView().findViewById<android.widget.TextView>(R.id.tvStatus)!!.text =
                    getString(R.string.preparing)
                requireView().findViewById<TextView>(R.id.tvSubStatus)!!.text =
                    getString(R.string.preparing_your_order)
            }
            1, 11 -> {
                hideEtaViews()
                requireView().findViewById<android.widget.TextView>(R.id.tvStatus)!!.text =
                    getString(R.string.preparing)
                requireView().findViewById<TextView>(R.id.tvSubStatus)!!.text =
                    getString(R.string.preparing_found_driver)
            }
            7 -> {
                hideEtaViews()
                requireView().findViewById<android.widget.TextView>(R.id.tvStatus)!!.text =
                    getString(R.string.preparing)
                if (book.jobType == "food") {
                    requireView().findViewById<TextView>(R.id.tvSubStatus)!!.text =
                        getString(R.string.driver_at_restaurant)
                } else {
                    requireView().findViewById<TextView>(R.id.tvSubStatus)!!.text =
                        getString(R.string.driver_at_merchant_location)
                }
            }
            // For status 8, the first recipient's status is compared with "arrived". A missing
            // recipient or status becomes "" and counts as not arrived.
            8 -> {
                hideEtaViews()
                val arrived = book.deliveryInfo?.recipients?.firstOrNull()?.status.orEmpty() == "arrived"
                if (arrived) {
                    requireView().findViewById<View>(R.id.tvStatus)!!.hide()
                    requireView().findViewById<TextView>(R.id.tvSubStatus)!!.text =
                        getString(R.string.please_collect_goods)
                } else {
                    requireView().findViewById<android.widget.TextView>(R.id.tvStatus)!!.text =
                        getString(R.string.status_delivering)
                    requireView().findViewById<TextView>(R.id.tvSubStatus)!!.text =
                        getString(R.string.order_on_the_way)
                }
            }
            else -> {
                val tvStatus = requireView().findViewById<android.widget.TextView>(R.id.tvStatus)!!
                tvStatus.text = getString(R.string.status_time_out)
                tvStatus.gravity = Gravity.CENTER
                tvStatus.setTextColor(ContextCompat.getColor(requireActivity(), R.color.text))
                requireView().findViewById<TextView>(R.id.tvSubStatus)!!.text =
                    getString(R.string.no_drivers)
                requireView().findViewById<TextView>(R.id.tvSubStatus)!!.gravity =
                    Gravity.CENTER
            }
        }
    }

    /**
     * The three ETA views are shown up front because the fallback branch hides them, and the same
     * views are reused on each rebind.
     */
    private fun bindEtaArrival(book: Book) {
        requireView().findViewById<View>(R.id.tvTitleEtaArrival)!!.show()
        requireView().findViewById<View>(R.id.tvEtaArrival)!!.show()
        requireView().findViewById<View>(R.id.line1)!!.show()

        var etaArrivalStr = ""
        val arrived = book.deliveryInfo?.recipients?.firstOrNull()?.status.equals("arrived")
        val isDispatch = viewModel!!.isDispatchAvailable
        var etaOffer = 0L
        var etaBook = 0L
        // Estimates are divided by 60 and then added as minutes, so 900 becomes 15. Integer
        // division drops the remainder, so 90 becomes 1. A zero or negative value, or missing
        // offer info, contributes 0.
        book.offeredInfo?.let { offer ->
            etaOffer = if ((offer.estimateValue) > 0) (offer.estimateValue) / 60 else 0L
        }
        if (book.estimateValue > 0) {
            etaBook = book.estimateValue / 60
        }
        //process eta with book time
        val calendar = Calendar.getInstance()
        when (book.status) {
            in arrayOf(11, 7) -> {
                requireView().findViewById<TextView>(R.id.tvTitleEtaArrival)!!.text =
                    getString(R.string.eta_arrival_time)
                // A missing otwMerchantTime falls back to the current time rendered as text, which
                // is then parsed back by DateUtils.parseDate.
                val tOtwMerchant = book.otwMerchantTime ?: DateTime.now(DateTimeZone.UTC).toDate()
                    .toString()
                calendar.time = DateUtils.parseDate(tOtwMerchant)
                // The window starts at the base time plus both estimates and ends 15 minutes
                // later. Calendar's default lenient mode carries minute overflow into the hour.
                // For example, 10:40 with a 10-minute offer and a 5-minute book estimate gives
                // "10:55 - 11:10" before formatting.
                calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) + etaOffer.toInt() + etaBook.toInt())
                val start = DateUtils.toLocal(DateUtils.toUtc(calendar.time))
                val strStart = DateUtils.format(start, isDispatch, null)
                calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) + 15)
                val end = DateUtils.toLocal(DateUtils.toUtc(calendar.time))
                val strEnd = DateUtils.format(end, isDispatch, null)
                etaArrivalStr = String.format("%s - %s", strStart, strEnd)
            }
            8 -> {
                // An arrived first recipient shows the arrival time alone, without a window. A
                // missing arrivedRecipient1Time falls back to the current time.
                if (arrived) {
                    requireView().findViewById<TextView>(R.id.tvTitleEtaArrival)!!.text =
                        getString(R.string.arrived_at)
                    val tArrived = book.arrivedRecipient1Time ?: DateTime.now(DateTimeZone.UTC).toDate()
                        .toString()
                    calendar.time = DateUtils.parseDate(tArrived)
                    val arrivedStr = DateUtils.toLocal(DateUtils.toUtc(calendar.time))
                    etaArrivalStr = DateUtils.format(arrivedStr, isDispatch, null)
                } else {
                    // While not yet arrived, the window is built from bookedRecipientTime plus the
                    // book estimate only; the offer estimate is not added. The end is again 15
                    // minutes after the start.
                    requireView().findViewById<TextView>(R.id.tvTitleEtaArrival)!!.text =
                        getString(R.string.eta_arrival_time)
                    val tBooked = book.bookedRecipientTime ?: DateTime.now(DateTimeZone.UTC).toDate()
                        .toString()
                    calendar.time = DateUtils.parseDate(tBooked)
                    calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) + etaBook.toInt())
                    val start = DateUtils.toLocal(DateUtils.toUtc(calendar.time))
                    val strStart = DateUtils.format(start, isDispatch, null)
                    calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) + 15)
                    val end = DateUtils.toLocal(DateUtils.toUtc(calendar.time))
                    val strEnd = DateUtils.format(end, isDispatch, null)
                    etaArrivalStr = String.format("%s - %s", strStart, strEnd)
                }
            }
            else -> {
                requireView().findViewById<View>(R.id.tvTitleEtaArrival)!!.hide()
                requireView().findViewById<View>(R.id.tvEtaArrival)!!.hide()
                requireView().findViewById<View>(R.id.line1)!!.hide()
            }
        }
        requireView().findViewById<TextView>(R.id.tvEtaArrival)!!.text = etaArrivalStr
    }

    @SuppressLint("InflateParams")
    private fun showCancelDialog() {
        val view = layoutInflater.inflate(R.layout.dialog_confirm, null)
        val dialog = requireContext().createBottomSheetDialog()

        val tvContent = view.findViewById<android.widget.TextView>(R.id.tv_content_mess)!!
        val btnYes = view.findViewById<Button>(R.id.btnYes)!!
        val btnNo = view.findViewById<Button>(R.id.btnNo)!!

        // Both buttons dismiss the dialog. Only the button labelled with R.string.yes goes on to
        // open CancelActivity, with the bookId and isDelivery = true extras. It does nothing
        // further if the fragment is no longer attached to an activity.
        tvContent.text = getString(R.string.confirm_cancel_order)
        btnYes.setText(R.string.no)
        btnYes.setDebouncedClickListener {
            dialog.cancel()
        }

        btnNo.setText(R.string.yes)
        btnNo.setDebouncedClickListener {
            dialog.cancel()
            activity?.let {
                startActivity(
                    Intent(it, CancelActivity::class.java)
                        .putExtra("bookId", bookId)
                        .putExtra("isDelivery", true)
                )
            }
        }

        dialog.setContentView(view)
        dialog.show()
    }

    /**
     * Updates are applied only while resumed, only for this fragment's bookId, and only when
     * updateStatus is not -1. Events received while paused are dropped; onResume rebinds from the
     * view model instead.
     */
    @Subscribe
    fun onBookUpdated(event: BookStatusEvent) {
        if (resumeState == 3) {
            if (bookId == event.book.bookId && event.book.updateStatus != -1) {
                when {
                    // Status 8 with every recipient done goes straight to the payment completed
                    // screen. Every other matching update is rebound, and bindBookDetails repeats
                    // the delivery check for other statuses.
                    event.book.status == 8 && allRecipientsDelivered(event.book) -> {
                        startActivityForResult(
                            PaymentCompletedActivity.createIntent(true, requireContext(), event.book.bookId!!), 11
                        )
                        activity?.finish()
                    }
                    else -> {
                        bindBookDetails(event.book)
                    }
                }
            }
        }
    }

    private fun hideEtaViews() {
        requireView().findViewById<View>(R.id.tvTitleEtaArrival)!!.show()
        requireView().findViewById<View>(R.id.tvEtaArrival)!!.show()
        requireView().findViewById<View>(R.id.line1)!!.show()
    }

    /**
     * The view model's paymentMethodName is used as the prefix for the service icon URL and as the
     * base passed to the avatar loader.
     */
    private fun bindDriverCard(book: Book) {
        val baseUrl = viewModel!!.paymentMethodName
        // Status 5 hides the chat button and resets line2. Any other status shows the chat button
        // again, so a rebind after a status change restores it.
        if (book.status == 5) {
            requireView().findViewById<View>(R.id.imv_chat)!!.hide()
            requireView().findViewById<View>(R.id.line2)!!.resetView()
        } else {
            requireView().findViewById<View>(R.id.imv_chat)!!.show()
        }
        // The colour is wrapped in parentheses. For example, "Red", a model "Camry" and a plate
        // "ABC123" give "Camry (Red) - ABC123". Null or empty parts become "", which leaves their
        // spacing in place.
        val vhcColor = book.vhcColor.let {
            if (!it.isNullOrEmpty()) {
                String.format("(%s)", it)
            } else {
                ""
            }
        }

        val vehicleModeAndMake = book.vehicleModeAndMake.let {
            if (!it.isNullOrEmpty()) {
                it
            } else {
                ""
            }
        }

        val plateNumber = book.plateNumber.let {
            if (!it.isNullOrEmpty()) {
                it
            } else {
                ""
            }
        }
        requireView().findViewById<TextView>(R.id.tv_car_make_model_plate)!!.text =
            String.format("%s %s - %s", vehicleModeAndMake, vhcColor, plateNumber)

        val driverEvpNumber = book.driverEvpNumber
        val driverEvpExpiry = book.driverEvpExpiryDate
        //check EVP number and date
        if (driverEvpNumber.isNullOrEmpty() && driverEvpExpiry.isNullOrEmpty()) {
            requireView().findViewById<View>(R.id.tv_evp)!!.hide()
        } else {
            requireView().findViewById<View>(R.id.tv_evp)!!.show()
            var evpExpiry = ""
            if (!driverEvpExpiry.isNullOrEmpty()) {
                evpExpiry = " - ${DateUtils.formatDate(driverEvpExpiry)}"
            }
            requireView().findViewById<TextView>(R.id.tv_evp)!!.text = HtmlCompat.fromHtml(
                getString(
                    R.string.evp,
                    book.driverEvpNumber,
                    evpExpiry
                ),
                HtmlCompat.FROM_HTML_MODE_COMPACT
            )
        }

        val rating = book.rating
        // The score is total stars divided by the number of ratings, rounded to one decimal place.
        // For example, 47 stars over 10 ratings shows "4.7". No rating, zero stars or zero ratings
        // shows "5.0".
        if (rating != null && rating.stars != 0 && rating.times > 0) {
            val ratingScore =
                FormatUtils.roundTo(rating.stars.toDouble() / rating.times, 1).toString()
            requireView().findViewById<TextView>(R.id.tvStars)!!.text = ratingScore

        } else {
            requireView().findViewById<TextView>(R.id.tvStars)!!.text = "5.0"
        }
        // The company name is shown only for priority bookings that have a non-empty name.
        if (viewModel!!.isPriorityBooking && !book.companyName.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_company)!!.show()
            requireView().findViewById<TextView>(R.id.tv_company)!!.text = book.companyName
        } else {
            requireView().findViewById<TextView>(R.id.tv_company)!!.hide()
        }
        requireView().findViewById<TextView>(R.id.tvDriverName)!!.text = book.driverFirstOrFullName
        // The vehicle image is a service icon for food and mart jobs, loaded with Glide using the
        // job's default drawable as placeholder and on error. With no icon URL, the default
        // drawable is set directly. Other job types leave the image untouched.
        if (book.jobType == "food") {
            val url = viewModel!!.getServiceIcon("food")
            if (!url.isNullOrEmpty()) {
                Glide.with(requireContext()).load(baseUrl + url)
                    .placeholder(R.drawable.ic_food_default)
                    .error(R.drawable.ic_food_default)
                    .into(requireView().findViewById<ImageView>(R.id.imvVehicle)!!)
            } else {
                requireView().findViewById<CircleImageView>(R.id.imvVehicle)!!
                    .setImageResource(R.drawable.ic_food_default)
            }
        } else if (book.jobType == "mart") {
            val url = viewModel!!.getServiceIcon("mart")
            if (!url.isNullOrEmpty()) {
                Glide.with(requireContext()).load(baseUrl + url)
                    .placeholder(R.drawable.ic_mart_default)
                    .error(R.drawable.ic_mart_default)
                    .into(requireView().findViewById<ImageView>(R.id.imvVehicle)!!)
            } else {
                requireView().findViewById<CircleImageView>(R.id.imvVehicle)!!
                    .setImageResource(R.drawable.ic_mart_default)
            }
        }

        // The avatar callback looks the view up through the nullable view property, so a result
        // that arrives after the view is destroyed does nothing. A null bitmap falls back to the
        // default avatar.
        activity?.let { act ->
            act.loadImageBitmap(baseUrl, book.driverAvatar) { bitmap ->
                if (bitmap != null) {
                    view?.findViewById<CircleImageView>(R.id.imvDriverAvatar)?.setImageBitmap(bitmap)
                } else {
                    view?.findViewById<CircleImageView>(R.id.imvDriverAvatar)?.setImageResource(R.drawable.driver_avatar_default)
                }
            }
        }
    }

    /**
     * True only when the recipient list is non-null, non-empty, and every entry's status is
     * "delivered" or "completed". A null or empty list returns false, so an order without
     * recipients never triggers the payment completed screen.
     */
    private fun allRecipientsDelivered(book: Book): Boolean {
        val recipients = book.deliveryInfo?.recipients ?: return false
        if (recipients.isNotEmpty()) {
            return recipients.all { it.status == "delivered" || it.status == "completed" }
        }
        return false
    }

    override fun onPause() {
        super.onPause()
        resumeState = 4
    }

    /**
     * The first resume after creation sees -1 and skips the rebind, because onViewCreated has just
     * bound. Only a resume after onPause rebinds, which picks up changes missed while events were
     * ignored.
     */
    override fun onResume() {
        super.onResume()
        val lastState = resumeState
        resumeState = 3
        if (lastState == 4) {
            val book = getBook() ?: return
            bindBookDetails(book)
        }
        // The sheet is moved to state 3 unless it is already collapsed or already in that state.
        // Nothing happens while the behavior is null.
        if (bottomSheetBehavior?.state != BottomSheetBehavior.STATE_COLLAPSED && bottomSheetBehavior?.state != 3) {
            bottomSheetBehavior?.state = 3
        }
    }

    /**
     * A missing book finishes the host activity but still returns null, so every caller must stop
     * on null, as the early returns do.
     */
    private fun getBook(): Book? {
        val book = viewModel!!.getBook(bookId)
        if (book == null) {
            activity?.finish()
        }
        return book
    }
}
