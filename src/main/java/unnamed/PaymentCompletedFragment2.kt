/*
 * Shows the end-of-ride screen for one booking: the receipt and total, a driver and vehicle rating
 * form with optional tip, and the flows that finish or retry the payment. onViewCreated reads the
 * booking from args, fetches the ticket and subscribes to view-model LiveData. A ticket result
 * goes through handlePaymentResponse to showReceipt and updateTransactionStatus. A card list
 * result goes to onPaymentState, which opens the change-payment sheet or replays a stored payment
 * request, and a rating result goes to onPaymentResult. Bus events (@Subscribe) feed the same
 * handlers, and all of them share receipt, args.data/msg, paymentRetry and the tip fields.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.tasks.Task
import com.ralvalix.pegasus.ui.card.AddCardActivity
import com.ralvalix.pegasus.AppActivity2
import com.ralvalix.pegasus.ui.home.HomeActivity
import com.ralvalix.pegasus.ui.messages.MessagesActivity
import com.ralvalix.pegasus.ui.payment_completed.PaymentCompletedActivity
import com.ralvalix.pegasus.ui.payment_completed.rate_detail_frag.RateDetailActivity
import com.ralvalix.pegasus.ui.third_party.ThirdPartyActivity
import com.mivitra.ashevilletaxi.R
import com.mivitra.lib.ui.CustomLayoutManager
import com.squareup.otto.Subscribe
import com.stripe.android.PaymentConfiguration
import com.stripe.android.Stripe
import kotlinx.android.synthetic.main.payment_completed_fragment.*
import java.util.Locale
import javax.inject.Inject

/**
 * Built by injection with args already set. A null args makes onViewCreated close the activity,
 * and the rest of the fragment assumes args, bookId and viewModel are present.
 */
class PaymentCompletedFragment2 @Inject constructor()
    : BaseFragment<PaymentCompletedViewModel>() {

    /**
     * Created only in initStripe. While it is non-null, onActivityResult first routes every result
     * through FragmentReplacer.handleResult.
     */
    private var stripe : Stripe? = null
    /**
     * Wallet data from the latest ReceiptResponse. updatePaymentMethod reuses it to reopen the
     * confirmation dialog when the booking's payment type is 14.
     */
    private var payByWallet : PayByWalletEvent? = null
    /**
     * Preset tip values filled by updateTipOptions from balance entries 0, 1 and 2. A preset stays
     * 0.0 when its entry has no positive price in the receipt currency.
     */
    private var tip5Amount : Double = 0.0
    private var tip10Amount : Double = 0.0
    private var tip15Amount : Double = 0.0
    /**
     * Hides the total and detail button in showReceipt. It comes from the receipt once a
     * transaction status exists, otherwise from the business-traveler call-CC setting.
     */
    private var hideFare : Boolean = false
    /**
     * Set true when a payment request comes back without a usable secret or URL, or with an
     * unhandled code. onPaymentState then opens or refreshes the change-payment sheet instead of
     * replaying args.data. It is cleared before plain reloads.
     */
    private var paymentRetry : Boolean = false
    private var reviewInfo: ReviewInfo? = null
    private var reviewManager: ReviewManager? = null

    /**
     * Carries bookId, the message shown on the sheet (msg), the pending payment event (data) and
     * actionMode. Handlers overwrite data and msg, so they hold the latest request and not the
     * launch values.
     */
    @JvmField
    @Inject
    var args : PaymentCompletedActivity.PaymentCompletedData? = null

    /**
     * Latest ticket detail, set by handlePaymentResponse and onBookingUpdated. Several methods
     * dereference it with !!, so they may run only after a ticket has loaded.
     */
    private var receipt : Booking? = null
    /**
     * Read from settings in updateRideStatusViews. It decides whether the vehicle stars are
     * validated and sent.
     */
    private var hasVehicleRating : Boolean = false
    private var sosDialog : AlertDialog? = null
    private var tngDialog : AlertDialog? = null
    /**
     * True once the receipt has a transaction status. Close and back then skip the rating through
     * the view model instead of going straight home.
     */
    private var transactionLoaded : Boolean = false
    /**
     * Payment configuration from the last card list. It supplies the Stripe keys for initStripe
     * and the card data for openAddCard, and both return early while it is null.
     */
    private var addCard : CardListResponse.PaymentConfig? = null

    /**
     * Request code for the add-card screen, matched in onActivityResult.
     */
    private val addCardRequestCode: Int = 1

    private var isBusinessTraveler = false
    /**
     * Created in showChangePaymentSheet. onCardAdded and the refresh branch of onPaymentState use
     * it, and the refresh branch runs only while that sheet is showing.
     */
    private lateinit var adapter : PaymentMethodAdapter
    private var selectedCard : CreditCard? = null
    private var bottomSheet: BottomSheetDialog? = null
    private var applyButton: Button? = null

    private var emergenciesList : RecyclerView? = null
    /**
     * Filled by contactsLiveData and handed to the list adapter each time the SOS dialog opens.
     */
    private val emergencyContacts = mutableListOf<EmergencyContact>()
    /**
     * Label selector for the SOS police button, loaded from the session id or, if empty, the
     * session token.
     */
    private var policePhone : String? = ""
    /**
     * Set from args in onViewCreated before anything reads it. onResume checks isInitialized
     * because the null-args path returns without setting it.
     */
    lateinit var bookId : String

    override fun getLayoutId(): Int = R.layout.payment_completed_fragment

    /**
     * Tip amount sent with the rating; 0.0 means no tip.
     */
    private var tip = 0.0
    /**
     * Guard flag. It is set just before code calls rdgTips.check so that the checked-change
     * listener, when it fires, only clears the flag and does not treat the call as a user choice.
     */
    private var tipChanging : Boolean = false
    /**
     * Last preset radio id chosen. Cancelling the custom-tip dialog re-checks it to restore the
     * previous choice.
     */
    private var selectedTipId : Int = View.NO_ID

    private var driverPhone : String = ""
    private var vehiclePhone : String = ""

    /**
     * Starts from the booking's own numbers. The first stored driver phone overrides driverPhone
     * when it is non-empty, except for status 5, where the user id from the view model is used
     * instead.
     */
    private fun updateDriverPhones(zu : Book) {
        vehiclePhone = zu.vhcPhone
        driverPhone = zu.driverPhone
        val phone = viewModel!!.getDriverPhones()
        if (phone.isNotEmpty() && phone[0].isNotEmpty()) {
            driverPhone =
                if (zu.status == 5) viewModel!!.getUserId()
                else phone[0]
        }
    }

    /**
     * Labels the payment method from the booking's paymentType and shows the call/chat actions for
     * superHelper bookings. Nothing happens when the booking is not found locally.
     */
    private fun updatePaymentMethod() {
        val zu = viewModel!!.getBookInfoById(bookId) ?: return
        when(zu.paymentType) {
            1 -> tvPaymentMethod.setText(R.string.cash)
            13 -> tvPaymentMethod.setText(R.string.wallet)
            14 -> {
                tvPaymentMethod.setText(R.string.tng_ewallet)
                // Shown only if the dialog is not already up. showTngDialog returns at once when
                // no wallet response is stored.
                if (tngDialog?.isShowing != true) showTngDialog(payByWallet?.response)
            }
            5 -> tvPaymentMethod.setText(R.string.direct_invoicing)
            6 -> tvPaymentMethod.setText(R.string.fleet_card)
            7 -> tvPaymentMethod.setText(R.string.corp_prepaid)
            8 -> tvPaymentMethod.setText(R.string.qr_code)
            9 -> tvPaymentMethod.setText(R.string.apple_pay)
            20 -> tvPaymentMethod.setText(R.string.vipps)
            else -> {
                // Unknown types show the card mask shortened to its last four characters, for
                // example "****1234" becomes "*1234". A mask of four characters or fewer is shown
                // as is, and a null mask clears the label.
                var display = zu.cardMask
                if(display != null && display.length > 4) display = "*${display.takeLast(4)}"
                tvPaymentMethod.text = display
            }
        }

        if (zu.superHelper) {
            updateDriverPhones(zu)
            llAction.visible()

            // Call dials through callDriver, which needs updateDriverPhones above to have run
            // first.
            btnCall.setClickTrackingListener{ callDriver() }
            // Bookings whose bookFrom is "CC" get no chat button. The others open messages with
            // request code 1001.
            if ("CC".equals(zu.bookFrom)) btnChat.gone()
            else {
                btnChat.setClickTrackingListener {
                    startActivityForResult(
                        MessagesActivity.createIntent(requireActivity(), zu.bookId),
                        1001)
                }
            }
        } else llAction.gone()

        // Refreshes the total and remaining-balance warning for the same booking.
        updateTotalLabels()
    }

    /**
     * Used once a transaction status exists. A pending receipt always shows the pending label.
     * Otherwise the status is lowercased with Locale.US, so "PaxWallet" matches "paxwallet". Any
     * status not listed, "credit" included, falls back to the mask from the receipt's credit info.
     * Requires receipt to be loaded.
     */
    private fun updateCreditCardLabel(xv : CreditCard?) {
        if (receipt!!.isPending) {
            tvPaymentMethod.setText(R.string.pending_payment)
        } else {
            when (receipt?.transactionStatus?.lowercase(Locale.US)) {
                "applepay" -> tvPaymentMethod.setText(R.string.apple_pay)
                "qrcode" -> tvPaymentMethod.setText(R.string.qr_code)
                "paxwallet" -> tvPaymentMethod.setText(R.string.wallet)
                "tngewallet" -> tvPaymentMethod.setText(R.string.tng_ewallet)
                "prepaid" -> tvPaymentMethod.setText(R.string.corp_prepaid)
                "cash" -> tvPaymentMethod.setText(R.string.cash)
                "fleetcard" -> tvPaymentMethod.setText(R.string.fleet_card)
                "directbilling" -> tvPaymentMethod.setText(R.string.direct_invoicing)
                "vippsewallet" -> tvPaymentMethod.setText(R.string.vipps)
                else -> {
                    var display = xv?.cardMask
                    if(display != null && display.length > 4) display = "*${display.takeLast(4)}"
                    tvPaymentMethod.text = display
                }
            }
        }
    }

    /**
     * Fills up to three preset tip buttons from the view model's balance entries, each priced in
     * the receipt currency. Entries past index 2 are ignored. An empty list hides the tip section,
     * and a null view model or list leaves the views unchanged.
     */
    private fun updateTipOptions() {
        val list = viewModel?.getBalances() ?: return

        if (list.isNotEmpty()) {
            list.forEachIndexed { index, tips ->
                val wv = findMatchingPrice(tips.values!!)
                val value = wv?.value
                // Zero, negative or missing prices leave that button's text and amount as they
                // were.
                if (value == null || value <= 0.0) return@forEachIndexed
                val printValue = FormatUtils.formatCompact(value)
                when (index) {
                    0 -> {
                        rdb5.text = printValue
                        tip5Amount = value
                    }
                    1 -> {
                        rdb10.text = printValue
                        tip10Amount = value
                    }
                    2 -> {
                        rdb15.text = printValue
                        tip15Amount = value
                    }
                }
            }
        } else viewAddTip.gone()
    }

    /**
     * Driver stars under 4 make the form need a reason. Vehicle stars count only when vehicle
     * rating is enabled.
     */
    private fun isRatingBelowFour() : Boolean {
        if(rtbDriver.rating < 4F) return true
        if(hasVehicleRating) {
            if (rtbVehicle.rating < 4F) return true
        }
        return false
    }

    /**
     * Does nothing until requestInAppReview has stored a ReviewInfo. Failures are only logged, so
     * the screen continues either way.
     */
    private fun launchInAppReview() {
        if (reviewInfo != null) {
            reviewManager?.launchReviewFlow(requireActivity(), reviewInfo!!)?.run {
                addOnCompleteListener {
                    if (!it.isSuccessful) logRateInAppError(it.exception)
                }
                addOnFailureListener {
                    logRateInAppError(it)
                }
            }
        }
    }

    /**
     * Writes the stack trace of a failed review request; a null exception is still logged.
     */
    private fun logRateInAppError(e:Exception?){
        val stack = Log.getStackTraceString(e)
        Logger.log("PaymentCompletedFragment", "RateInApp", stack)
    }
    /**
     * Only driverPhone is checked for emptiness, but a non-empty vehiclePhone is dialled in
     * preference to it. Dialling needs the host to be an AppActivity2.
     */
    private fun callDriver() {
        if (driverPhone.isEmpty()) {
            activity?.showLongToastFromResource(R.string.none_phone, false)
        } else (activity as? AppActivity2<*>)?.dialPhone(if(!TextUtils.isEmpty(vehiclePhone)) vehiclePhone else driverPhone)
    }

    /**
     * Validates, then sends the rating, the tip and whether the wallet app is installed. For a
     * rating under 4, an unrated driver (0 stars), an unrated enabled vehicle or an empty comment
     * shows a toast and stops. The rating bars never go back to 0 once touched, so 0 means never
     * rated. Example: driver 3 stars with empty comment gives a toast and no request; driver 5
     * with vehicle disabled sends at once.
     */
    private fun submitRating() {
        if (isRatingBelowFour()) {
            when {
                rtbDriver.rating == 0F -> {
                    requireActivity().showLongToastFromResource(R.string.input_reason_rating, false)
                    return
                }
                hasVehicleRating && rtbVehicle.rating == 0F -> {
                    requireActivity().showLongToastFromResource(R.string.input_reason_rating, false)
                    return
                }
                edtComment.text.isNullOrEmpty() -> {
                    requireActivity().showLongToastFromResource(R.string.input_reason_rating, false)
                    return
                }
            }
        }

        // bookId is required here, so receipt must have loaded.
        val ratingBody = hashMapOf<String, Any>()
        ratingBody["bookId"] = receipt!!.bookId!!
        if(hasVehicleRating){
            val vehicleRatingBody = hashMapOf<String, Any>()
            // Vehicle stars go as the bar's Float, while driver stars below are truncated to Int
            // (3.5 becomes 3). Both parts carry the same comment.
            vehicleRatingBody["stars"] = rtbVehicle.rating
            vehicleRatingBody["comment"] = edtComment.text.toString()
            ratingBody["vehicle"] = vehicleRatingBody
        }

        val driverRatingBody = hashMapOf<String, Any>()
        driverRatingBody["stars"] = rtbDriver.rating.toInt()
        driverRatingBody["comment"] = edtComment.text.toString()
        ratingBody["driver"] = driverRatingBody

        ratingBody["tip"] = this.tip
        ratingBody["walletAppInstalled"] = DeviceUtils.isVippsInstalled(requireActivity())

        // The result comes back through ratingLiveData into onPaymentResult.
        viewModel!!.callApiRating(ratingBody)
    }

    /**
     * Bus event asking to confirm a wallet payment; it rebuilds the confirmation dialog.
     */
    @Suppress("unused")
    @Subscribe
    fun onTngPaymentEvent(model: PayByWalletEvent.PayByWalletInfo){
        showTngDialog(model)
    }

    /**
     * Hands the payment URL to the wallet app helper. The dialog stays open because it cannot be
     * cancelled.
     */
    private fun openPaymentUrl(a1: PayByWalletEvent.PayByWalletInfo) {
        UiHelpersKt.openTngApp(requireActivity(), a1.url)
    }

    /**
     * Handles the outcome of a rating/tip submission for this booking only; the id match ignores
     * case. Code 113 needs client-side confirmation, 1 and 200 succeed, 527 shows its error and
     * stays, and any other code reports failure and leaves the screen.
     */
    @Suppress("unused")
    @Subscribe
    fun onPaymentResult(wz1: PaymentResultEvent?) {
        if (wz1 == null || !wz1.bookId.equals(bookId, true)) return

        when (wz1.returnCode) {
            113 -> {
                // Repackaged as a payment request so it goes through onPaymentRequestResponse and
                // the Stripe confirmation in handleClientSecret.
                val cs = ChangePaymentMethodEvent().apply {
                    clientSecret = wz1.clientSecret
                    returnCode = 113
                }
                onPaymentRequestResponse(cs)
                return
            }
            1, 200 -> {}
            527 -> {
                activity?.showLongToastFromResource(R.string.error_527, false)
                return
            }
            else -> {
                // The failure message depends on whether a tip was attached.
                if (tip != 0.0) {
                    activity?.showLongToastFromResource(R.string.tip_failed, false)
                } else activity?.showLongToastFromResource(R.string.rating_failed, false)
                finishRide()
                return
            }
        }

        // A success that carries a wallet response opens the payment URL and keeps the screen.
        // Otherwise the tip confirmation toast shows when a tip was set, and the screen closes.
        if (wz1.response != null) {
            openPaymentUrl(wz1.response ?: return)
        } else if (tip != 0.0) {
            activity?.showToastFromResource(R.string.tip_ok, false)
            finishRide()
        } else {
            finishRide()
        }
    }

    /**
     * Refreshes the change-payment list after the add-card screen returns. Action -1 reloads the
     * whole filtered list. Action 0 inserts the new card at the top and, when the filtered server
     * list holds exactly one card, selects the first row and enables Apply. Other actions change
     * nothing.
     */
    fun onCardAdded(xv : CreditCard) {
        val zu = viewModel!!.getBookInfoById(bookId) ?: return

        when (xv.action) {
            -1 -> {
                val list = ArrayList(viewModel!!.getCardList(zu.pricingType == 1))
                // Corporate cards are filtered by traveler type here, the same way the sheet is
                // built.
                CreditCard.Companion.removeCorporate(isBusinessTraveler, list)
                adapter.clear()
                adapter.addAll(list)
                adapter.notifyDataSetChanged()
            }
            0 -> {
                adapter.insert(xv, 0)
                val list = viewModel!!.getCardList(zu.pricingType == 1)
                val filtered = ArrayList(list)
                CreditCard.Companion.removeCorporate(isBusinessTraveler, filtered)
                if (filtered.size == 1) {
                    adapter.selectedPosition = 0
                    applyButton!!.isEnabled = true
                }
                adapter.notifyDataSetChanged()
            }
        }
    }
    /**
     * Started from onViewCreated so a ReviewInfo is ready by the time a transaction status
     * arrives. On failure reviewInfo stays null and launchInAppReview skips.
     */
    private fun requestInAppReview() {
        reviewManager = ReviewManagerFactory.create(requireContext())

        val task: Task<ReviewInfo>? = reviewManager?.requestReviewFlow()
        task?.run {
            val complete = addOnCompleteListener {
                if (it.isSuccessful) reviewInfo = it.result else logRateInAppError(it.exception)
            }
            complete?.run {
                addOnFailureListener {
                    logRateInAppError(it)
                }
            }
        }
    }

    /**
     * Builds a top-aligned, untitled dialog that cannot be cancelled, with the booking id, the
     * total and a Pay button that opens the wallet app. Any earlier dialog is dismissed first, so
     * at most one is referenced. A missing ticket total shows 0.0.
     */
    @SuppressLint("InflateParams")
    private fun showTngDialog(a1: PayByWalletEvent.PayByWalletInfo?) {
        if(a1 == null) return
        tngDialog?.dismiss()
        val ticket = a1.ticket
        val builder = activity?.createSnackbarBuilder() ?: return
        val view = layoutInflater.inflate(R.layout.dialog_confirm_tng_pay, null)
        val tvBookId = view.findViewById<TextView>(R.id.tvBookId)!!
        val tvTotal = view.findViewById<TextView>(R.id.tvTotal)!!
        val btnPay = view.findViewById<Button>(R.id.btnPay)!!
        tvBookId.text = ticket?.bookId
        tvTotal.text = FormatUtils.formatCurrency(ticket?.currencyISO, ticket?.total ?: 0.0)

        builder.setView(view)
        tngDialog = builder.create()
        tngDialog?.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE)
        tngDialog?.window?.attributes?.gravity = android.view.Gravity.TOP
        tngDialog?.setCancelable(false)
        tngDialog?.setCanceledOnTouchOutside(false)
        btnPay.setClickTrackingListener{ openPaymentUrl(a1) }
        tngDialog?.show()
    }

    /**
     * Opens a non-cancelable bottom sheet for picking another payment method. Any wallet dialog is
     * cancelled first. The description uses args.msg when non-empty. Corporate cards are filtered
     * by traveler type, a single card is preselected, and Apply stays disabled until a row is
     * selected. Apply goes to submitPaymentMethod and Add card to openAddCard.
     */
    @SuppressLint("InflateParams")
    private fun showChangePaymentSheet() {
        tngDialog?.cancel()
        val zu = viewModel!!.getBookInfoById(bookId) ?: return
        val context = requireContext()
        bottomSheet = context.createBottomSheetDialog()
        val view = layoutInflater.inflate(R.layout.change_payment_frag, null)
        val tvDescription = view.findViewById<TextView>(R.id.tvDescription)!!
        if( args!!.msg?.isNotEmpty() == true) tvDescription.text = args!!.msg
        adapter = PaymentMethodAdapter(
            requireActivity(),
            viewModel!!.isCustomWalletEnabled()
        )
        val list = ArrayList(viewModel!!.getCardList(zu.pricingType == 1))
        CreditCard.Companion.removeCorporate(isBusinessTraveler, list)
        adapter.clear()
        adapter.addAll(list)

        // The wallet price in the ride currency, passed to the adapter; it may be null.
        adapter.amount = findSelectedPrice()
        if (list.size == 1) adapter.selectedPosition = 0
        applyButton = view.findViewById(R.id.btn_apply)
        applyButton!!.isEnabled = adapter.selectedCard != null
        applyButton!!.setClickTrackingListener{ submitPaymentMethod() }
        val tvAddCard = view.findViewById<TextView>(R.id.tvAddCard)!!
        tvAddCard.setClickTrackingListener { openAddCard() }
        val lvPaymentMethods = view.findViewById<ListView>(R.id.lvPaymentMethods)!!
        lvPaymentMethods.onItemClickListener =
            AdapterView.OnItemClickListener { parent: AdapterView<*>?, view1: View?, position: Int, id: Long ->
                adapter.selectedPosition = position
                applyButton!!.isEnabled = adapter.selectedCard != null
            }
        lvPaymentMethods.adapter = adapter
        bottomSheet!!.setContentView(view)
        bottomSheet!!.setCanceledOnTouchOutside(false)
        bottomSheet!!.setCancelable(false)
        bottomSheet!!.show()
    }

    /**
     * Lets the rider type a custom tip. Save is enabled by SaveButtonEnabler as text changes. Text
     * that does not parse as a number makes Save do nothing and keeps the dialog open.
     */
    @SuppressLint("InflateParams")
    private fun showTipDialog() {
        val builder = activity?.createSnackbarBuilder() ?: return
        val view = layoutInflater.inflate(R.layout.set_tip_dialog, null)
        val edtTipValue = view.findViewById<EditText>(R.id.edtTipValue)!!
        val btnSave = view.findViewById<Button>(R.id.btnSave)!!.apply {
            setText(R.string.apply)
        }
        val btnCancel = view.findViewById<Button>(R.id.btnCancel)!!
        val tvType:TextView = view.findViewById(R.id.tvType)!!
        tvType.text = FormatUtils.parseCurrency(receipt?.currencyISO).symbol

        builder.setView(view)
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        edtTipValue.addTextChangedCallback( SaveButtonEnabler(btnSave))
        btnSave.setClickTrackingListener{
            applyTip(edtTipValue.text.toString().toDoubleOrNull() ?: return@setClickTrackingListener)
            hideKeyboard()
            dialog.cancel()
        }
        // Cancel restores the previous preset. tipChanging is set first so the listener, when the
        // re-check fires it, only clears the flag.
        btnCancel.setClickTrackingListener{
            hideKeyboard()
            dialog.cancel()
            tipChanging = true
            rdgTips.check(selectedTipId)
        }
        showKeyboard(edtTipValue)
        dialog.show()
    }

    /**
     * Switches from the waiting state to the rating form once payment is settled. The SOS button
     * follows the offer setting, vehicle stars follow the vehicle-rating setting, and the tip
     * section follows shouldShowTip.
     */
    private fun updateRideStatusViews() {
        if (viewModel!!.isOfferAvailable()) imvSOS.visible()
        else imvSOS.gone()
        imv_close.visible()
        tvWarningBalance.gone()
        llAction.gone()
        tvWaiting.gone()
        imvWaiting.gone()
        btnSubmit.visible()
        tvTitleRateRide.visible()
        rtbDriver.visible()
        edtComment.visible()
        viewLine.visible()
        viewAddTip.visible()
        hasVehicleRating = viewModel!!.isVehicleRatingEnabled()
        if (hasVehicleRating) {
            tvTitleRateVehicle.visible()
            rtbVehicle.visible()
        }
        if (shouldShowTip()) {
            viewAddTip.visible()
            updateTipOptions()
        } else viewAddTip.gone()
    }

    /**
     * Shows the SOS dialog. The command-center button is hidden unless VoIP or mobile calling to
     * the centre is enabled. Tapping an emergency contact sends the location, then dials that
     * contact. The police button sends the location and dials with dialPhone's default number; its
     * label depends on whether policePhone is set.
     */
    @SuppressLint("InflateParams")
    private fun showSosDialog() {
        val builder = activity?.createSnackbarBuilder() ?: return
        val view = layoutInflater.inflate(R.layout.sos_dialog, null)
        val btnCallPolice = view.findViewById<Button>(R.id.btnCallPolice)!!
        val btnCancel = view.findViewById<Button>(R.id.btnCancel)!!
        val btnCommandCenter = view.findViewById<Button>(R.id.btnCommandCenter)!!
        if (!viewModel!!.isCallCcVoipEnabled() && !viewModel!!.isCallCcMobileEnabled()) btnCommandCenter.gone()
        btnCommandCenter.setClickTrackingListener{
            val s1 = viewModel!!.getSipCallCc()
            val s2 = viewModel!!.getUserId()
            val s3 = getString(R.string.help_centre)
            showCallOption(s1, s2, s3, viewModel!!.isCallCcMobileEnabled())
        }
        emergenciesList = view.findViewById(R.id.rvEmergenciesContact)
        emergenciesList?.apply {
            layoutManager = CustomLayoutManager(context)
            val la = EmergencyContactAdapter(true) {
                sendCurrentLocation()
                dialPhone(it.phone!!.full)
            }
            la.submit(emergencyContacts)
            la.notifyDataSetChanged()
            adapter = la
        }
        emergenciesList?.visible()

        if (policePhone?.isNotEmpty() == true) {
            btnCallPolice.text = getString(R.string.police)
        } else btnCallPolice.text = getString(R.string.notify_command_center)
        builder.setView(view)
        builder.setCancelable(false)
        sosDialog = builder.create()
        btnCallPolice.setClickTrackingListener{
            sendCurrentLocation()
            dialPhone()
        }
        btnCancel.setClickTrackingListener{
            sosDialog?.cancel()
        }
        sosDialog?.show()
    }

    /**
     * Offers tips only when the receipt has no tip yet and a payment-method config exists. A null
     * receipt gives null != 0.0 and so false. Card, wallet, Vipps and TnG statuses each use their
     * own flag, and any other status returns false.
     */
    private fun shouldShowTip(): Boolean {
        if (receipt?.tip?.toDouble() != 0.0) return false
        val qv = viewModel!!.getPaymentMethod() ?: return false
        return when (receipt?.transactionStatus?.lowercase(Locale.US)) {
            "credit", "corporatecard" -> qv.credit!!
            "paxwallet" -> qv.wallet!!
            "vippsewallet" -> qv.vipps!!
            "tngewallet" -> qv.tnGeWallet!!
            else -> false
        }
    }

    /**
     * Leaves for home after refreshing the booking. A failure from the analytics call is swallowed
     * so it cannot stop the navigation.
     */
    private fun finishRide() {
        try {
            ReportManager.reportEvent("Android - Complete ride", null)
        } catch (e: Throwable) {
            // tracking failures must not block leaving the screen
        }
        viewModel!!.requestBookInfo(bookId)
        startActivity(Intent(activity, HomeActivity::class.java))
        activity?.finish()
    }

    /**
     * Bus update of the remaining amount. For this booking, the ticket is reloaded from the view
     * model and the totals are redrawn.
     */
    @Suppress("unused")
    @Subscribe
    fun onBookingUpdated(model: UpdateRemainingAmountEvent) {
        if (bookId == model.bookId) {
            receipt = viewModel!!.getTicketDetail(bookId)
            updateTotalLabels()
        }
    }

    /**
     * Always consumes back. The session is reset first. After a transaction the rating is skipped,
     * and navigation then comes from eventLiveData; before it, the screen goes home with from=1.
     */
    override fun onBackPressed(): Boolean {
        viewModel!!.resetSession()
        if (transactionLoaded) {
            viewModel!!.skipRate(bookId)
        } else {
            activity?.run {
                startActivity(Intent(activity, HomeActivity::class.java).putExtra("from", 1))
            }
            activity?.finish()
        }

        return true
    }

    /**
     * Converts the adapter's card type into the booking payment type sent to the server. Example:
     * card type 2 maps to 1, which updatePaymentMethod labels as cash. No selection or an unlisted
     * type sends 0. The server's reply arrives on paymentChangeLiveData, which closes the sheet.
     */
    private fun submitPaymentMethod() {
        selectedCard = adapter.selectedCard
        var type = 0
        selectedCard?.run {
            when (this.type) {
                0 -> type = 2
                1 -> type = 4
                2 -> type = 1
                3 -> type = 5
                4 -> type = 6
                5 -> type = 7
                6 -> type = 13
                7 -> type = 14
                20 -> type = 20
            }
        }

        viewModel!!.emitChangePaymentMethod(
            bookId,
            type,
            selectedCard,
            DeviceUtils.isVippsInstalled(requireActivity())
        )
    }

    /**
     * Stores the tip, shows it formatted in the receipt currency and relabels Submit. Unrated bars
     * are set to 5 stars, so a tipped rating passes the under-4 check; vehicle stars are set only
     * if that bar is visible.
     */
    private fun applyTip(x1 : Double) {
        tipChanging = false
        tip = x1
        tvTipChooses.let {
            it.text = FormatUtils.formatCurrency(receipt?.currencyISO, tip)
            it.visible()
        }
        btnSubmit.text = getString(R.string.submit_with_tip)

        if (rtbDriver.rating == 0F) rtbDriver.rating = 5F
        if (rtbVehicle.isShown) {
            if (rtbVehicle.rating == 0F) rtbVehicle.rating = 5F
        }
    }

    /**
     * Without a payment config or a secret, paymentRetry is cleared and the card list reloaded, so
     * onPaymentState replays args.data instead of opening the sheet. Otherwise the secret is
     * confirmed through Stripe.
     */
    private fun handleClientSecret(s1: String?) {
        if(addCard == null || s1.isNullOrEmpty()) {
            paymentRetry = false
            refreshLocation()
        } else initStripe(s1)
    }

    /**
     * Sends the SMS right away, then reports the location to the SOS API when it arrives. The
     * callback skips a null location or a fragment no longer added.
     */
    private fun sendCurrentLocation() {
        viewModel!!.sendSms(bookId)

        val cb : (location : Location?) -> Unit = { location ->
            location?.run {
                if (isAdded) {
                    val lng = LatLng(location.latitude, location.longitude)
                    viewModel?.callApiSos(lng, bookId)
                }
            }
        }
        requestLocation(cb)
    }

    /**
     * With no argument, dials the session id or, if empty, the session token; an empty result does
     * nothing. It opens the dialer with ACTION_DIAL rather than placing the call. Any throw while
     * starting it or cancelling the SOS dialog shows the "not supported" toast.
     */
    private fun dialPhone(s1In: String? = null) {
        var s1 = s1In
        if (s1 == null) {
            s1 = viewModel!!.getSessionId()
            if(s1.isNullOrEmpty()) s1 = viewModel!!.getSessionToken()
        }
        if (s1.isNullOrEmpty()) return

        try {
            val dial = "tel: $s1"
            startActivity(Intent("android.intent.action.DIAL", Uri.parse(dial)))
            sosDialog!!.cancel()
        } catch (e: Throwable) {
            activity?.showLongToastFromResource(R.string.device_not_support_call, true)
        }
    }

    /**
     * Called when the server confirms the change: refresh the label, then close the sheet.
     */
    private fun closeChangePayment() {
        updatePaymentMethod()
        bottomSheet!!.cancel()
    }

    /**
     * The detail button appears only when the fleet supports it.
     */
    private fun updateDetailButton() {
        if (viewModel!!.isFleetSupported()) imvDetail.visible()
        else imvDetail.gone()
    }

    /**
     * An empty transaction status means payment is not settled. The loading animation and waiting
     * views show, the form is hidden and transactionLoaded stays false. Otherwise the form
     * appears, the rating state is reset for wallet payments, and the in-app review launches when
     * payment is enabled.
     */
    private fun updateTransactionStatus() {
        if (receipt!!.transactionStatus.isNullOrEmpty()) {
            Glide.with(requireActivity()).load(R.raw.loading_gif).into(imvWaiting)
            tvWarningBalance.gone()
            hideWaitingViews()
            updateTotalLabels()
            transactionLoaded = false
        } else {
            if (receipt?.transactionStatus?.lowercase(Locale.US)?.equals("paxwallet") == true) viewModel!!.resetRatingState()
            updateRideStatusViews()
            if (viewModel!!.isPaymentEnabled()) launchInAppReview()
            transactionLoaded = true
        }
    }

    /**
     * Shows the total, plus a pay-the-rest-in-cash warning only when receipts are required,
     * payment type is 13 and the remaining amount is above 0. A missing remaining amount counts as
     * 0.0 and hides it.
     */
    private fun updateTotalLabels() {
        val zu = viewModel!!.getBookInfoById(bookId) ?: return
        tvTotalAmount.text = FormatUtils.formatCurrency(receipt?.currencyISO, receipt?.total?:0.0)

        if (viewModel!!.isReceiptRequired() && zu.paymentType == 13 && (receipt?.remainingAmount ?: 0.0) > 0.0) {
            val formattedCurrency = FormatUtils.formatCurrency(receipt?.currencyISO, receipt?.remainingAmount ?: 0.0)
            tvWarningBalance.text = getString(R.string.warning_pay_remain_amount_in_cash, formattedCurrency)
            tvWarningBalance.visible()
        } else {
            tvWarningBalance.gone()
        }
    }

    /**
     * Picks the publishable key by pricing type (1 uses publicKeyQUp) and shows the 415 error when
     * it is missing. Otherwise it configures Stripe and confirms the client secret; the result
     * returns through onActivityResult.
     */
    private fun initStripe(s1: String) {
        val pk = when (receipt?.pricingType) {
            1 -> addCard?.publicKeyQUp
            else -> addCard?.publicKey
        }

        if(pk.isNullOrEmpty()) {
            activity?.showLongToastFromResource(R.string.error_415, false)
            return
        }

        PaymentConfiguration.init(requireActivity(), pk)
        stripe = Stripe(requireActivity(), PaymentConfiguration.getInstance(requireActivity()).publishableKey)

        FragmentReplacer.confirmPayment(this, stripe!!, s1)
    }

    /**
     * Currency comes from the receipt, then from the booking. With neither, it returns null;
     * otherwise it returns the wallet price for that currency from the current card list.
     */
    private fun findSelectedPrice(): Price? {
        val zu = viewModel!!.getBookInfoById(bookId)
        val currencyISO = receipt?.currencyISO ?: zu?.currencyISO ?: return null
        return viewModel!!.cardListLiveData.value?.findWallet(currencyISO)
    }

    /**
     * Returns the first price whose currency equals the receipt's, or null for an empty list or no
     * match. The loop body runs at most once, since it returns on the first pass.
     */
    private fun findMatchingPrice(list: ArrayList<Price>): Price? {
        for (wv in list) {
            val filterPrice : ArrayList<Price> = arrayListOf()
            list.map {
                if (receipt?.currencyISO == it.currencyISO) {
                    filterPrice.add(it)
                }
            }
            return filterPrice.getOrNull(0)
        }
        return null
    }

    /**
     * The Stripe result is handled first whenever stripe exists; a non-zero code shows any message
     * and closes the screen. An add-card result with RESULT_OK then feeds the returned card to
     * onCardAdded.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (stripe != null) {
            FragmentReplacer.handleResult(stripe!!, requestCode, data) { throwable ->
                if (throwable.first != 0) {
                    throwable.second?.run {
                        if (this.isNotEmpty()) activity?.showToast(this, false)
                    }
                    finishRide()
                }
            }
        }
        if (resultCode == Activity.RESULT_OK && requestCode == addCardRequestCode) {
            val card = data?.getSerializableExtra("cardAdded") as CreditCard
            onCardAdded(card)
        }
    }

    /**
     * Only the first grant is checked. Request 103 dials the default SOS number.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (permissions.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == 103)
            dialPhone()
    }

    /**
     * Clears this booking's notification posted under "direct_tag" with the id's hash code.
     */
    override fun onResume() {
        super.onResume()
        if (this::bookId.isInitialized && bookId.isNotEmpty()) (activity?.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)
            ?.cancel("direct_tag", bookId.hashCode())
    }

    /**
     * Sets up the screen: initial hidden state, click actions, booking header, restored rating,
     * observers, tip handling, the review request and, for deliveries, the child fragment.
     * Everything after the args check relies on bookId being set.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (args == null) {
            activity?.finish()
            return
        }

        //init
        bookId = args!!.bookId
        // Rating and waiting views stay hidden until the ticket decides which state to show.
        btnSubmit.gone()
        tvWaiting.gone()
        imvWaiting.gone()
        rtbVehicle.gone()
        tvTitleRateVehicle.gone()
        updateDetailButton()

        //actions
        imvDetail.setClickTrackingListener{ openRateDetail() }
        // Same branching as back, except a loaded transaction skips without resetting the session.
        imv_close.setClickTrackingListener{
            if(transactionLoaded) viewModel!!.skipRate(bookId)
            else onBackPressed()
        }
        imvSOS.setClickTrackingListener{ showSosDialog() }
        btnSubmit.setClickTrackingListener{ submitRating() }

        //update UI
        viewModel!!.getBookInfoById(bookId)?.run {
            // Traveler type 1 marks a business traveler, which drives corporate-card filtering and
            // fare hiding.
            isBusinessTraveler = this.travelerType == 1
            // Third-party dispatch shows the header and a waiting animation and fetches no ticket
            // here. Other bookings, and bookings not found locally, fetch the ticket from the
            // server.
            if (this.dispatch3rd) {
                tvBookID.text = String.format("#%s", this.bookId)
                tvDriverName.text = this.driverFirstOrFullName

                tvWaiting.visible()
                imvWaiting.visible()
                Glide.with(activity).load(R.raw.loading_gif).into(imvWaiting)
                tvPaymentMethod.gone()
                tvTotalAmount.gone()
                imvDetail.gone()
            } else {
                viewModel!!.getTicketDetailFromServer(bookId)
                tvPaymentMethod.visible()
                tvTotalAmount.visible()
                updateDetailButton()
            }
        } ?: run {
            viewModel!!.getTicketDetailFromServer(bookId)
            tvPaymentMethod.visible()
            tvTotalAmount.visible()
            updateDetailButton()
        }


        if (viewModel!!.isOfferAvailable()) imvSOS.visible()
        else imvSOS.gone()

        // restore a rating saved for this booking
        viewModel!!.getSavedCardNames().also {
            // Saved values are laid out as driver stars, vehicle stars, comment and bookId. They
            // are restored only for this booking, with the cursor placed after the comment.
            if (it[3] == bookId) {
                rtbDriver.rating = it[0]!!.toFloat()
                rtbVehicle.rating = it[1]!!.toFloat()
                edtComment.setText(it[2])
                edtComment.setSelection(it[2]!!.length)
            }
        }

        // Decides the SOS police button label later.
        policePhone = viewModel!!.getSessionId()
        if (policePhone?.isEmpty() == true) policePhone = viewModel!!.getSessionToken()

        //register live data
        viewModel!!.cardListLiveData.observe(viewLifecycleOwner, {
            onPaymentState(it)
        })

        viewModel!!.ticketDetailLiveData.observe(viewLifecycleOwner , { holder ->
            handlePaymentResponse(holder)
        })
        // The reply's bookId is set to ours so onPaymentResult's match accepts it; a null reply is
        // ignored there.
        viewModel!!.ratingLiveData.observe(viewLifecycleOwner, {
            it?.bookId = bookId
            onPaymentResult(it)
        })

        viewModel!!.paymentChangeLiveData.observe(viewLifecycleOwner, {
            closeChangePayment()
        })

        // A null list hides the contacts list if the SOS dialog has built it; otherwise the stored
        // contacts are replaced.
        viewModel!!.contactsLiveData.observe(viewLifecycleOwner, {
            if(it == null){
                emergenciesList?.gone()
            } else {
                emergencyContacts.clear()
                emergencyContacts.addAll(it)
            }
        })

        // Fires after a rating is skipped or finished. PaymentFinishedEvent is posted, then home
        // is started: with from=1 when no activity is waiting for a result, without it otherwise.
        viewModel!!.eventLiveData.observe(viewLifecycleOwner, {
            bus.post(PaymentFinishedEvent())

            if (activity?.callingActivity == null) {
                activity?.startActivity(Intent(activity, HomeActivity::class.java).putExtra("from", 1))
                activity?.finish()
            } else {
                startActivity(Intent(activity, HomeActivity::class.java))
                activity?.finish()
            }
        })

        viewModel!!.getContacts()

        //--- tip ---
        rdgTips.setOnCheckedChangeListener { _, checkedId ->
            if (tipChanging) {
                // This change came from code that set the guard, so it only clears the flag.
                tipChanging = false
                return@setOnCheckedChangeListener
            }

            // applyTip clears the flag again, so it stays true only until the branch below ends.
            tipChanging = true
            when (checkedId) {
                R.id.rdbMore -> {
                    tipChanging = false
                    showTipDialog()
                }
                R.id.rdb5 -> {
                    selectedTipId = R.id.rdb5
                    applyTip(tip5Amount)
                }
                R.id.rdb10 -> {
                    selectedTipId = R.id.rdb10
                    applyTip(tip10Amount)
                }
                R.id.rdb15 -> {
                    selectedTipId = R.id.rdb15
                    applyTip(tip15Amount)
                }
                -1 -> { //reset tips
                    tipChanging = false
                    tip = 0.0
                    tvTipChooses.gone()
                    btnSubmit.text = getString(R.string.submit)
                }
            }
        }
        // Tapping the tip chip removes the tip and unchecks the group. The guard makes the
        // listener skip the -1 branch, which would repeat the same reset.
        tvTipChooses.setClickTrackingListener{
            tip = 0.0
            tvTipChooses.gone()
            btnSubmit.text = getString(R.string.submit)
            tipChanging = true
            selectedTipId = View.NO_ID
            rdgTips.check(selectedTipId)
        }

        // Touched bars never drop below 1 star, so 0 stays reserved for "not rated".
        rtbDriver.setOnRatingBarChangeListener { _, rating, _ ->
            if (rating == 0F) rtbDriver.rating = 1F
        }

        rtbVehicle.setOnRatingBarChangeListener { _, rating, _ ->
            if (rating == 0F) rtbVehicle.rating = 1F
        }

        // Requested early so a ReviewInfo is likely ready when the transaction status arrives.
        requestInAppReview()

        if (args?.delivery == true) {
            flContainer.visible()
            // The child is added only if the container is empty, so recreating the view does not
            // stack copies.
            if (childFragmentManager.findFragmentById(R.id.flContainer) == null)
                FragmentHelper.replaceFragment(
                    childFragmentManager,
                    PaymentCompletedFragment(),
                    R.id.flContainer
                )
        }
    }

    /**
     * Handles a card-list reply. A null reply offers Cancel (back) or Retry (reload). Otherwise
     * the payment config is stored, and a pending retry with no stored request refreshes the open
     * sheet or opens it; any other case replays the stored payment request once and clears it.
     */
    private fun onPaymentState(ty: CardListResponse?) {
        if(ty == null){
            activity?.run {
                showDualActionSnackbarFromResource(
                    R.string.error_connection,
                    R.string.cancel,
                    R.string.try_again,
                    listenerBottom = { onBackPressed() }
                ) {
                    paymentRetry = false
                    refreshLocation()
                }
            }
        } else {
            addCard = ty.addCard
            // The sheet opens only when nothing is stored in args.data and a retry was requested.
            if (args!!.data == null && paymentRetry) {
                if (bottomSheet?.isShowing == true) {
                    val zu = viewModel!!.getBookInfoById(bookId) ?: return
                    val list = ArrayList(viewModel!!.getCardList(zu.pricingType == 1))

                    CreditCard.Companion.removeCorporate(isBusinessTraveler, list)
                    adapter.clear()
                    adapter.addAll(list)

                    adapter.amount = findSelectedPrice()

                    if (list.size == 1) {
                        adapter.selectedPosition = 0
                        applyButton!!.isEnabled = true
                    }

                    adapter.notifyDataSetChanged()
                } else showChangePaymentSheet()
            } else {
                (args!!.data as? ChangePaymentMethodEvent)?.let { onPaymentRequestResponse(it) }
                // Cleared so the same request is not replayed by the next card-list reply.
                args!!.data = null
            }
        }
    }

    /**
     * Reloads payment methods, sending the pickup location only while the booking is active;
     * otherwise it sends null.
     */
    private fun refreshLocation() {
        var latLng: LatLng? = null
        if (viewModel!!.isBookingActive()) {
            viewModel!!.getBookInfoById(bookId)?.run {
                latLng = this.pickup!!.latLng
            }
        }
        viewModel!!.getListCardFromServer(latLng)
    }

    /**
     * Bus status update for this booking: it stores the message and refreshes the label. Updates
     * -5 and -4 drop the pending request, refetch the ticket and close the sheet. Update -1 shows
     * the message and goes home when the snackbar action is taken.
     */
    @Suppress("unused")
    @Subscribe
    fun onRideStatusChanged(event: BookStatusEvent) {
        val zu = event.book
        if (bookId != zu.bookId) return
        args!!.msg = zu.msg
        updatePaymentMethod()
        when (zu.updateStatus) {
            -5, -4 -> {
                args!!.data = null
                viewModel!!.getTicketDetailFromServer(bookId)
                bottomSheet?.cancel()
            }
            -1 -> {
                activity?.run {
                    showSnackbar(zu.msg) {
                        startActivity(Intent(activity, HomeActivity::class.java))
                        activity?.finish()
                    }
                }
            }
        }
    }

    /**
     * A ReceiptResponse with a ticket is stored and drawn. One without a ticket offers Cancel
     * (back) or Retry (refetch). The wallet info is stored either way, possibly as null.
     */
    private fun handlePaymentResponse(ly: ReceiptResponse?) {
        if(ly == null) return

        val response = ly.response
        payByWallet = ly.payByWallet

        if (response != null) {
            receipt = response
            showReceipt()
        } else {
            activity?.run {
                showDualActionSnackbarFromResource(
                    R.string.error_connection,
                    R.string.cancel,
                    R.string.try_again,
                    listenerBottom = { onBackPressed() }
                ) {
                    viewModel!!.getTicketDetailFromServer(bookId)
                }
            }
        }
    }

    /**
     * Shows the waiting indicator and hides the whole rating and tip form.
     */
    private fun hideWaitingViews() {
        tvWaiting.visible()
        imvWaiting.visible()
        btnSubmit.gone()
        tvTitleRateRide.gone()
        rtbDriver.gone()
        tvTitleRateVehicle.gone()
        rtbVehicle.gone()
        edtComment.gone()
        viewLine.gone()
        viewAddTip.gone()
    }

    /**
     * Needs a payment config. When the credit clearance house is Stripe, or none is configured, a
     * missing public key shows the 415 error instead of opening the screen. The new card comes
     * back to onActivityResult under addCardRequestCode.
     */
    private fun openAddCard() {
        val m1 = addCard ?: return
        val clearanceHouse = viewModel!!.getPaymentClearanceHouse("credit")
        if ("Stripe" == (if (clearanceHouse != null) clearanceHouse.gateway else "Stripe")) {
            if (m1.publicKey.isNullOrEmpty()) {
                requireActivity().showLongToastFromResource(R.string.error_415, false)
                return
            }
        }

        val qt = CardData(m1, false)

        startActivityForResult(AddCardActivity.createIntent(requireContext(), qt), addCardRequestCode)
    }

    /**
     * Passes the current stars (truncated to Int) and comment to the view model before opening the
     * detail screen for this booking.
     */
    private fun openRateDetail() {
        viewModel!!.submitRating(rtbDriver.rating.toInt(), rtbVehicle.rating.toInt(), edtComment.text.toString(), bookId)
        val intent = Intent(activity, RateDetailActivity::class.java)
        intent.putExtra("bookId", bookId)
        startActivity(intent)
    }

    /**
     * Stores the reply as the pending request and message, then acts on it. With neither a secret
     * nor a URL, it asks for a retry via the card list. Code 113 confirms with Stripe, 528 opens
     * the third-party page (request 258), 543 opens Vipps at once or after a snackbar that shows
     * the message, 544 opens Vipps, and any other code asks for a retry.
     */
    @Subscribe
    fun onPaymentRequestResponse(response: ChangePaymentMethodEvent) {
        args?.data = response
        args?.msg = response.msg
        if(response.clientSecret.isNullOrEmpty() && response.url.isNullOrEmpty()) {
            paymentRetry = true
            refreshLocation()
            return
        }
        when (response.returnCode) {
            113 -> handleClientSecret(response.clientSecret)
            528 -> {
                startActivityForResult(ThirdPartyActivity.newIntent(requireContext(), response.url, response.type, 1), 258)
            }
            543 -> {
                if (response.msg.isNullOrEmpty()) UiHelpersKt.openVippsApp(requireActivity(), response.url)
                else activity?.run {
                    showSnackbar(response.msg!!, R.string.pay) {
                        UiHelpersKt.openVippsApp(requireActivity(), response.url)
                    }
                }
            }
            544 -> {
                UiHelpersKt.openVippsApp(requireActivity(), response.url)
            }
            else -> {
                paymentRetry = true
                refreshLocation()
            }
        }
    }

    /**
     * Resumes a stored request while payment is unsettled. actionMode 1 replays it as a payment
     * request and 2 shows the wallet dialog; other modes do nothing.
     */
    private fun restorePaymentState() {
        if (args?.data == null) return

        when (args?.actionMode) {
            1 -> {
                onPaymentRequestResponse(args?.data as ChangePaymentMethodEvent)
            }
            2 -> {
                showTngDialog(args?.data as PayByWalletEvent.PayByWalletInfo?)
            }
        }
    }

    /**
     * Draws the loaded receipt: pending notice, transaction state, payment label, points, header,
     * total and avatar.
     */
    private fun showReceipt() {
        val h1 = receipt ?: return
        tvPaymentMethod.visible()
        tvTotalAmount.visible()

        updateDetailButton()

        if (h1.isPending) {
            activity?.run {
                val msg = getString(R.string.book_payment_pending_pax, h1.bookId)
                showSnackbar(msg)
            }
        }

        updateTransactionStatus()

        // Unsettled: replay any stored request and label from the booking. Settled: use the
        // receipt's flags and close any wallet dialog.
        if (h1.transactionStatus.isNullOrEmpty()) {
            restorePaymentState()
            updatePaymentMethod()
            hideFare = if(isBusinessTraveler) viewModel!!.isCallCcEnabled() else false
        } else {
            hideFare = h1.hideFare
            // A partial payment reports the charged amount against the total, in the receipt
            // currency.
            if ("partial".equals(h1.paymentStatus, true)) {
                activity?.run {
                    val msg = getString(
                        R.string.pre_auth_pax_paid,
                        FormatUtils.formatCurrency(h1.currencyISO, h1.totalCharged),
                        FormatUtils.formatCurrency(h1.currencyISO, h1.total)
                    )
                    showSnackbar(msg)
                }
            }

            updateCreditCardLabel(h1.creditInfo)

            if (tngDialog?.isShowing == true) {
                tngDialog?.cancel()
            }
        }

        // Zero or negative points hide the points line.
        if (h1.pointsEarned <= 0) {
            tvPointValue.gone()
        } else {
            val pointFormat = getString(R.string.points, "+" + h1.pointsEarned)
            tvPointValue.text = pointFormat
            tvPointValue.visible()
        }
        tvBookID.text = String.format("#%s", h1.bookId)
        tvDriverName.text = h1.driverFirstOrFullName
        tvTotalAmount.text = FormatUtils.formatCurrency(h1.currencyISO, h1.total)

        // Applied after the total is written, so hiding wins over the visibility set above.
        if (hideFare) {
            tvTotalAmount.gone()
            imvDetail.gone()
        }

        // The avatar URL gets a cache-busting value from the currency code. The bitmap is set only
        // if non-null and the view still exists.
        Glide.with(activity)
            .load(h1.avatar?.appendCacheBuster(viewModel!!.getCurrencyCode()))
            .asBitmap()
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(bitmap: Bitmap?, transition: GlideAnimation<in Bitmap>?) {
                    if (bitmap != null) {
                        imvAvatar?.setImageBitmap(bitmap)
                    }
                }
            })
    }

    companion object
}
