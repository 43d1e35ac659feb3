/*
 * Shows the receipt of one completed booking and, while the booking is still open for feedback,
 * lets the rider rate the driver and vehicle, add a tip, and pay a follow-up amount through
 * Stripe. onViewCreated wires the presenter's LiveData streams, decides from the booking's rating
 * state and age whether the rating inputs are editable, installs the tip and rating listeners, and
 * finally fills the layout through bindReceipt. A submitted rating goes out through
 * presenter.callApiRating. Its result reaches onRatingResult through ratingState or the event bus,
 * and then either locks the inputs, opens a wallet URL, or starts a Stripe confirmation once a
 * client secret and the card-list keys are both present. The radio listener, the custom tip dialog
 * and applyTip share the tip choice through tipAmount, selectedTipId and the ignoreTipChange flag.
 */
package unnamed

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.ralvalix.pegasus.ui.home.HomeActivity
import com.mivitra.ashevilletaxi.R
import com.mivitra.lib.ui.EditText
import com.squareup.otto.Subscribe
import com.stripe.android.PaymentConfiguration
import com.stripe.android.Stripe
import java.util.Locale
import javax.inject.Inject

/**
 * Hosts the receipt screen on BaseFragment with ReceiptViewModel as its presenter type. Nearly
 * every method reads views through requireView(), so they may only run while the fragment's view
 * exists.
 */
class ReceiptFragment @Inject constructor() : BaseFragment<ReceiptViewModel>() {

    /**
     * The booking being shown. If it is still null at the end of onViewCreated, the hosting
     * activity is finished instead of binding anything.
     */
    @JvmField
    @Inject
    var receipt: Booking? = null

    /**
     * Trimmed address captured when Send is pressed in the email dialog, kept so the success toast
     * in handleSendReceiptResult can name it.
     */
    private var email: String? = null
    /**
     * Kept so the services dialog's Back button can show the subtotal dialog again after
     * dismissing itself.
     */
    private var subTotalDialog: AlertDialog? = null
    private var servicesDialog: AlertDialog? = null
    /**
     * When true, the next radio-group change callback is consumed and the flag is cleared. It is
     * set before programmatic check() calls so that restoring a selection does not run the tip
     * logic again.
     */
    private var ignoreTipChange = false
    /**
     * Taken from presenter.isPaymentEnabled() in onViewCreated; it decides whether the vehicle
     * rating is shown, validated and sent.
     */
    private var rateVehicle = false

    /**
     * Set from a rating result with code 113. Payment starts only when this secret and stripeKeys
     * are both available, and whichever of the two arrives last triggers it.
     */
    private var clientSecret: String? = null
    private var stripe: Stripe? = null
    /**
     * Payment configuration from the card list response, holding the two public keys that
     * startStripePayment chooses between.
     */
    private var stripeKeys: CardListResponse.PaymentConfig? = null

    /**
     * Held so applyHideFare can hide the mail action once the options menu exists.
     */
    private var mailMenuItem: MenuItem? = null

    /**
     * Amounts for the three preset tip buttons, filled by bindTipOptions from the first three fare
     * items. A button whose price is not positive keeps 0.0.
     */
    private var tipFivePercent = 0.0
    private var tipTenPercent = 0.0
    private var tipFifteenPercent = 0.0

    // Rating and tipping stay open for three days after completion
    private val tipWindowMillis = 3 * 24 * 60 * 60 * 1000
    /**
     * Tip sent with the rating; 0.0 means no tip. onRatingResult uses a non-zero value to decide
     * whether to show the tip confirmation toast.
     */
    private var tipAmount: Double? = 0.0
    /**
     * Id of the last preset tip button applied, or -1 for none. The custom-tip Cancel button and
     * the tip label restore the radio group to this id.
     */
    private var selectedTipId = -1

    /**
     * Records a chosen tip and updates the UI: it shows the formatted amount in tvTipChooses and
     * relabels Submit. It also raises a still-zero driver rating, and a visible zero vehicle
     * rating, to 5, so submitRating will not ask for a reason for an untouched bar. Clearing
     * ignoreTipChange here undoes the true value the radio listener sets just before calling this.
     */
    private fun applyTip(amount: Double) {
        ignoreTipChange = false
        tipAmount = amount
        val tipText = FormatUtils.formatCurrency(receipt?.currencyISO, tipAmount ?: 0.0)

        requireView().findViewById<TextView>(R.id.tvTipChooses)!!.setText(tipText)
        UiHelpersKt.showView(requireView().findViewById(R.id.tvTipChooses))
        requireView().findViewById<Button>(R.id.btnSubmit)!!.setText(getString(R.string.submit_with_tip))

        if (requireView().findViewById<RatingBar>(R.id.rtbDriver)!!.getRating() == 0.0f) {
            requireView().findViewById<RatingBar>(R.id.rtbDriver)!!.setRating(5.0f)
        }

        // Only a visible vehicle bar is raised; when rateVehicle is false the bar stays hidden and
        // its rating is neither checked nor sent.
        if (requireView().findViewById<RatingBar>(R.id.rtbVehicle)!!.isShown) {
            if (requireView().findViewById<RatingBar>(R.id.rtbVehicle)!!.getRating() == 0.0f) {
                requireView().findViewById<RatingBar>(R.id.rtbVehicle)!!.setRating(5.0f)
            }
        }
    }

    /**
     * Stores the secret from a code-113 rating result. If the keys are already loaded it pays at
     * once; otherwise it requests the card list, and the cardsState observer in onViewCreated
     * calls startStripePayment when that list arrives.
     */
    private fun handleClientSecret(receivedSecret: String?) {
        clientSecret = receivedSecret
        if (stripeKeys != null) {
            startStripePayment()
        } else {
            presenter!!.getListCard(receipt?.pickUpZoneId)
        }
    }

    /**
     * When the booking hides its fare, removes the mail action and hides the fare detail block. It
     * is called from onCreateOptionsMenu, after mailMenuItem is set, and does nothing without a
     * receipt.
     */
    private fun applyHideFare() {
        val receiptData = receipt ?: return
        if (receiptData.hideFare) {
            mailMenuItem?.isVisible = false
            requireView().findViewById<android.view.View>(R.id.tvTotal)!!.resetView()
            UiHelpersKt.hideView(requireView().findViewById(R.id.ctlFareDetail))
        }
    }

    /**
     * Opens the home screen with the extra "from" set to 1, but only when the hosting activity was
     * not started for a result.
     */
    private fun openHome() {
        if (activity?.callingActivity == null) {
            activity?.startActivity(android.content.Intent(activity, HomeActivity::class.java).putExtra("from", 1))
        }
    }

    /**
     * Picks the public key by pricing type: 1 selects publicKeyQUp and anything else selects
     * publicKey. It stops with the error_415 toast when the key or the client secret is null or
     * empty. Otherwise it initialises PaymentConfiguration with the key, builds the Stripe client
     * and passes it with the secret to FragmentReplacer.confirmPayment. onActivityResult later
     * routes the outcome through the same stripe instance.
     */
    private fun startStripePayment() {
        val key = if (receipt?.pricingType == 1) {
            stripeKeys?.publicKeyQUp
        } else {
            stripeKeys?.publicKey
        }
        val secret = clientSecret
        if (key.isNullOrEmpty() || secret.isNullOrEmpty()) {
            activity?.let { it.showLongToastFromResource(R.string.error_415, false) }
            return
        }

        // The Stripe client below is built from the publishable key read back from this
        // configuration, so this call must come first.
        PaymentConfiguration.init(requireActivity(), key)

        val appInfo =
            com.stripe.android.Stripe.appInfo
        stripe = com.stripe.android.Stripe(
            requireActivity(),
            PaymentConfiguration.getInstance(requireActivity()).publishableKey
        )

        FragmentReplacer.confirmPayment(this, stripe!!, secret)
    }

    /**
     * On a non-empty list, the first pass filters the whole list by the receipt's currencyISO and
     * returns the first match. An empty list, or a list with no match, gives null. Example: [USD
     * 5, EUR 4] with a EUR receipt yields the EUR 4 entry.
     */
    private fun findItemByCurrency(list: ArrayList<Price>): Price? {
        for (price in list) {
            val matches = list.filter { it.currencyISO == receipt?.currencyISO }
            return matches.getOrNull(0)
        }
        return null
    }

    /**
     * Fills the main receipt from the booking and returns at once when there is no receipt. Most
     * optional fee rows follow one rule: if the active flag is set and the amount is above zero,
     * the value is formatted in the booking currency; otherwise the row's title, value and divider
     * are hidden. For no-show, canceled or incident bookings it hides every rating and comment
     * view and returns before binding the driver rating.
     */
    private fun bindReceipt() {
        val receiptData = receipt ?: return
        val currencyISO = receiptData.currencyISO
        val extraDestination = receiptData.extraDestination

        // An isMinimum value of 1 shows the minimum-fare note; any other value hides it.
        if (receiptData.isMinimum == 1) {
            UiHelpersKt.showView(requireView().findViewById(R.id.tvMinimum))
        } else {
            UiHelpersKt.hideView(requireView().findViewById(R.id.tvMinimum))
        }

        if (!receiptData.destination.isNullOrEmpty()) {
            UiHelpersKt.showView(requireView().findViewById(R.id.tvDestination))
            requireView().findViewById<TextView>(R.id.tvDestination)!!.setText(receiptData.destination)
        }

        // Only the first extra destination's address is shown. When there is any extra stop, the
        // main destination's start icon is switched to ic_des_2.
        if (!extraDestination.isNullOrEmpty()) {
            UiHelpersKt.showView(requireView().findViewById(R.id.tvExtraDestination))
            requireView().findViewById<TextView>(R.id.tvDestination)!!.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_des_2, 0, 0, 0)
            requireView().findViewById<TextView>(R.id.tvExtraDestination)!!.setText(extraDestination[0].address)
        }

        if (receiptData.airportActive && receiptData.airportSurcharge > 0.0) {
            requireView().findViewById<TextView>(R.id.tvAirportValue)!!.setText(FormatUtils.formatCurrency(currencyISO, receiptData.airportSurcharge))
        } else {
            UiHelpersKt.hideView(requireView().findViewById(R.id.tvAirportValue))
            UiHelpersKt.hideView(requireView().findViewById(R.id.tvTitleAirport))
            UiHelpersKt.hideView(requireView().findViewById(R.id.viewAirport))
        }

        if (receiptData.meetDriverActive && receiptData.meetDriverFee > 0.0) {
            requireView().findViewById<TextView>(R.id.tvMeetDriverValue)!!.setText(FormatUtils.formatCurrency(currencyISO, receiptData.meetDriverFee))
        } else {
            UiHelpersKt.hideView(requireView().findViewById(R.id.tvMeetDriverValue))
            UiHelpersKt.hideView(requireView().findViewById(R.id.tvTitleMeetDriver))
            UiHelpersKt.hideView(requireView().findViewById(R.id.viewMeetDriver))
        }

        if (receiptData.tollFeeActive && receiptData.tollFee > 0.0) {
            requireView().findViewById<TextView>(R.id.tvTollFeeValue)!!.setText(FormatUtils.formatCurrency(currencyISO, receiptData.tollFee))
            // Bookings whose carTypeService contains "superHelper" relabel the toll row as a
            // shopping bill; the amount shown is still tollFee.
            if (receiptData.carTypeService?.contains("superHelper") == true) {
                requireView().findViewById<TextView>(R.id.tvTitleTollFee)!!.setText(getString(R.string.shopping_bill))
            }
        } else {
            UiHelpersKt.hideView(requireView().findViewById(R.id.tvTollFeeValue))
            UiHelpersKt.hideView(requireView().findViewById(R.id.tvTitleTollFee))
            UiHelpersKt.hideView(requireView().findViewById(R.id.viewTollFee))
        }

        if (receiptData.techFeeActive && receiptData.techFee > 0.0) {
            requireView().findViewById<TextView>(R.id.tvTechFeeValue)!!.setText(FormatUtils.formatCurrency(currencyISO, receiptData.techFee))
        } else {
            UiHelpersKt.hideView(requireView().findViewById(R.id.tvTechFeeValue))
            UiHelpersKt.hideView(requireView().findViewById(R.id.tvTitleTechFee))
            UiHelpersKt.hideView(requireView().findViewById(R.id.viewTechFee))
        }

        // Unlike the other rows, this one has no amount check. It shows partnerCommission whenever
        // the booking-fee flag is set or the booking came from "Partner" or "mDispatcher" in any
        // letter case, so a zero commission is still displayed.
        if (receiptData.isBookingFeeActive || "Partner".equals(receiptData.bookFrom, ignoreCase = true) ||
            "mDispatcher".equals(receiptData.bookFrom, ignoreCase = true)
        ) {
            requireView().findViewById<TextView>(R.id.tvBookingFeeValue)!!.setText(FormatUtils.formatCurrency(currencyISO, receiptData.partnerCommission))
        } else {
            UiHelpersKt.hideView(requireView().findViewById(R.id.tvBookingFeeValue))
            UiHelpersKt.hideView(requireView().findViewById(R.id.tvTitleBookingFee))
            UiHelpersKt.hideView(requireView().findViewById(R.id.viewBookingFee))
        }

        if (receiptData.taxActive && receiptData.tax > 0.0) {
            requireView().findViewById<TextView>(R.id.tvTaxValue)!!.setText(FormatUtils.formatCurrency(currencyISO, receiptData.tax))
        } else {
            UiHelpersKt.hideView(requireView().findViewById(R.id.tvTaxValue))
            UiHelpersKt.hideView(requireView().findViewById(R.id.tvTitleTax))
            UiHelpersKt.hideView(requireView().findViewById(R.id.viewTax))
        }

        if (receiptData.tipActive && receiptData.tip > 0.0) {
            requireView().findViewById<TextView>(R.id.tvTipValue)!!.setText(FormatUtils.formatCurrency(currencyISO, receiptData.tip))
        } else {
            UiHelpersKt.hideView(requireView().findViewById(R.id.tvTipValue))
            UiHelpersKt.hideView(requireView().findViewById(R.id.tvTitleTip))
            UiHelpersKt.hideView(requireView().findViewById(R.id.viewTip))
        }

        // The ride-sharing icon wins; the affiliate icon appears only for pricingType 1 bookings
        // that are not ride-shared.
        if (receiptData.dispatchRideSharing == java.lang.Boolean.TRUE) {
            requireView().findViewById<TextView>(R.id.tvName)!!.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.vt_ride_sharing, 0)
        } else if (receiptData.pricingType == 1) {
            requireView().findViewById<TextView>(R.id.tvName)!!.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_affiliate, 0)
        }

        requireView().findViewById<TextView>(R.id.tvSubTotalValue)!!.setText(FormatUtils.formatCurrency(currencyISO, receiptData.subTotal))

        // A positive promo is shown as a deduction by prefixing the formatted amount with a minus
        // sign.
        if (receiptData.promoAmount > 0.0) {
            requireView().findViewById<TextView>(R.id.tvPromoValue)!!.setText(String.format("-%s", FormatUtils.formatCurrency(currencyISO, receiptData.promoAmount)))
        } else {
            UiHelpersKt.hideView(requireView().findViewById(R.id.tvPromoValue))
            UiHelpersKt.hideView(requireView().findViewById(R.id.tvPromo))
            UiHelpersKt.hideView(requireView().findViewById(R.id.viewPromo))
        }

        if (receiptData.pointsEarned > 0) {
            requireView().findViewById<TextView>(R.id.tvPointValue)!!.setText(getString(R.string.points, "+" + receiptData.pointsEarned))
        } else {
            UiHelpersKt.hideView(requireView().findViewById(R.id.tvPointValue))
            UiHelpersKt.hideView(requireView().findViewById(R.id.tvPoint))
            UiHelpersKt.hideView(requireView().findViewById(R.id.viewPoint))
        }

        requireView().findViewById<TextView>(R.id.tvTotalValue)!!.setText(FormatUtils.formatCurrency(currencyISO, receiptData.total))
        // completedTime must be non-null here or the !! throws. The result of
        // presenter.getIsWalletAllowed() is passed as the third formatting argument.
        requireView().findViewById<TextView>(R.id.tvBookTime)!!.setText(
            DateUtils.formatDateTime(
                receiptData.completedTime!!,
                receiptData.timeZoneDestination,
                presenter!!.getIsWalletAllowed()
            )
        )

        // Pending and partial statuses use the warning colour. A partial status also explains the
        // gap: with 30.00 charged of a 50.00 total, the message receives both formatted amounts
        // and the payment-method label. Any other status shows only the payment-method label from
        // Receipt.paiByString.
        when (receiptData.paymentStatus) {
            "pending" -> {
                requireView().findViewById<TextView>(R.id.tvStatus)!!.setTextColor(Color.parseColor("#de6c59"))
                requireView().findViewById<TextView>(R.id.tvStatus)!!.setText(R.string.pending_payment)
            }
            "partial" -> {
                requireView().findViewById<TextView>(R.id.tvStatus)!!.setTextColor(Color.parseColor("#de6c59"))
                requireView().findViewById<TextView>(R.id.tvStatus)!!.setText(R.string.partial_payment)
                UiHelpersKt.showView(requireView().findViewById(R.id.tvPartialInfo))

                val paid = FormatUtils.formatCurrency(currencyISO, receiptData.totalCharged)
                val total = FormatUtils.formatCurrency(currencyISO, receiptData.total)
                val method = getString(
                    Receipt.paiByString(receiptData.transactionStatus, receiptData.canceller)
                )
                // 63 is the value of HtmlCompat.FROM_HTML_MODE_COMPACT, used to parse the markup
                // in the partial-payment string resource.
                requireView().findViewById<TextView>(R.id.tvPartialInfo)!!.setText(
                    HtmlCompat.fromHtml(
                        getString(R.string.partail_payment_message, paid, total, method),
                        63
                    )
                )
            }
            else -> {
                requireView().findViewById<TextView>(R.id.tvStatus)!!.setText(
                    Receipt.paiByString(receiptData.transactionStatus, receiptData.canceller)
                )
            }
        }

        requireView().findViewById<TextView>(R.id.tvBookID)!!.setText(String.format("#" + receiptData.bookId))
        requireView().findViewById<TextView>(R.id.tvTotal)!!.setText(FormatUtils.formatCurrency(currencyISO, receiptData.total))
        requireView().findViewById<TextView>(R.id.tvPickup)!!.setText(receiptData.pickup)

        // The vehicle rating views are shown and filled only when rateVehicle is set; otherwise
        // they are left as they are.
        if (rateVehicle) {
            UiHelpersKt.showView(requireView().findViewById(R.id.tvTitleRateVehicle))
            UiHelpersKt.showView(requireView().findViewById(R.id.rtbVehicle))
            requireView().findViewById<RatingBar>(R.id.rtbVehicle)!!.setRating(receiptData.vehicleRate.toFloat())
        }

        // The driver block appears only when there is a driver name. Car info prefers "type •
        // plate", then whichever of the two is present, and leaves the text untouched when both
        // are empty.
        val driverName = receiptData.driverFirstOrFullName
        if (!driverName.isNullOrEmpty()) {
            UiHelpersKt.showView(requireView().findViewById(R.id.ctlDriverInfo))
            requireView().findViewById<TextView>(R.id.tvName)!!.setText(driverName)

            if (!receiptData.vehicleType.isNullOrEmpty() && !receiptData.plateNumber.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.tvCarInfo)!!.setText(
                    String.format(receiptData.vehicleType + " • " + receiptData.plateNumber)
                )
            } else if (!receiptData.vehicleType.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.tvCarInfo)!!.setText(receiptData.vehicleType)
            } else if (!receiptData.plateNumber.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.tvCarInfo)!!.setText(receiptData.plateNumber)
            }

            val avatarUrl = receiptData.avatar?.let {
                it.appendCacheBuster(presenter!!.getSelectedCurrency())
            }

            // The avatar progress indicator is hidden on both load failure and success. Returning
            // false from each callback leaves Glide's own handling in place, so the loaded bitmap
            // is still set into imvDriverAvatar.
            if (!avatarUrl.isNullOrEmpty()) {
                val request = Glide.with(activity).load(avatarUrl).asBitmap()
                request.listener(object : RequestListener<String, Bitmap> {
                    override fun onException(
                        e: Exception,
                        model: String,
                        target: Target<Bitmap>,
                        isFirstResource: Boolean
                    ): Boolean {
                        UiHelpersKt.hideView(requireView().findViewById(R.id.pgAvatarDriver))
                        return false
                    }

                    override fun onResourceReady(
                        resource: android.graphics.Bitmap,
                        model: String,
                        target: Target<Bitmap>,
                        isFromMemoryCache: Boolean,
                        isFirstResource: Boolean
                    ): Boolean {
                        UiHelpersKt.hideView(requireView().findViewById(R.id.pgAvatarDriver))
                        return false
                    }
                })
                request.into(requireView().findViewById<ImageView>(R.id.imvDriverAvatar))
            } else {
                UiHelpersKt.hideView(requireView().findViewById(R.id.pgAvatarDriver))
            }
        } else {
            UiHelpersKt.hideView(requireView().findViewById(R.id.ctlDriverInfo))
        }

        // The status is lowered with Locale.US so mixed-case values still match these three
        // literals.
        val status = receiptData.transactionStatus?.lowercase(Locale.US)
        if (status == "noshow" || status == "canceled" || status == "incident") {
            UiHelpersKt.hideView(requireView().findViewById(R.id.rtbDriver))
            UiHelpersKt.hideView(requireView().findViewById(R.id.rtbVehicle))
            UiHelpersKt.hideView(requireView().findViewById(R.id.viewSubmit))
            UiHelpersKt.hideView(requireView().findViewById(R.id.tvComment))
            UiHelpersKt.hideView(requireView().findViewById(R.id.tvTitleRateVehicle))
            UiHelpersKt.hideView(requireView().findViewById(R.id.textView4))
            return
        }

        // Shows the stored driver rating. For an editable, unrated booking this is 0, which
        // submitRating treats as missing.
        requireView().findViewById<RatingBar>(R.id.rtbDriver)!!.setRating(receiptData.driverRate.toFloat())

        if (!receiptData.ratingComment.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tvComment)!!.setText(receiptData.ratingComment)
        } else {
            UiHelpersKt.hideView(requireView().findViewById(R.id.tvComment))
        }
    }

    /**
     * Labels up to three preset tip buttons from the presenter's fare items, in list order: index
     * 0 goes to rdb5, 1 to rdb10 and 2 to rdb15, and later items are ignored. A value of zero or
     * less leaves that button and its stored amount unchanged. A null fare list returns without
     * changes, while an empty one hides the whole tip section.
     */
    private fun bindTipOptions() {
        val fareItems = presenter?.getFareItems() ?: return
        if (fareItems.isNotEmpty()) {
            fareItems.forEachIndexed { index, item ->
                val value = findItemByCurrency(item.values!!)?.value!!
                if (value > 0.0) {
                    val formatted = FormatUtils.formatCompact(value)
                    when (index) {
                        0 -> {
                            requireView().findViewById<RadioButton>(R.id.rdb5)!!.setText(formatted)
                            tipFivePercent = value
                        }
                        1 -> {
                            requireView().findViewById<RadioButton>(R.id.rdb10)!!.setText(formatted)
                            tipTenPercent = value
                        }
                        2 -> {
                            requireView().findViewById<RadioButton>(R.id.rdb15)!!.setText(formatted)
                            tipFifteenPercent = value
                        }
                    }
                }
            }
        } else {
            UiHelpersKt.hideView(requireView().findViewById(R.id.viewAddTip))
        }
    }

    /**
     * A driver rating below 4 stars requires a written reason, and so does a vehicle rating below
     * 4 when vehicle rating is enabled. Example: driver 3.5 gives true; driver 4 with vehicle 5
     * gives false.
     */
    private fun needsLowRatingReason(): Boolean {
        if (requireView().findViewById<RatingBar>(R.id.rtbDriver)!!.getRating() < 4.0f) {
            return true
        }
        if (rateVehicle && requireView().findViewById<RatingBar>(R.id.rtbVehicle)!!.getRating() < 4.0f) {
            return true
        }
        return false
    }

    override val layoutResId: Int
        get() = R.layout.receipt_detail_frag

    /**
     * Always returns false after calling openHome, which itself decides whether to start the home
     * screen.
     */
    override fun onBackPressed(): Boolean {
        openHome()
        return false
    }

    /**
     * Lists the booking's additional services with prices in the booking currency. It returns
     * silently when the receipt, the activity or the service list is missing, and it needs a
     * non-null currencyISO.
     */
    @SuppressLint("InflateParams")
    private fun showAddServicesDialog() {
        val receiptData = receipt ?: return
        val context = activity ?: return
        val additionalServices = receiptData.additionalServices ?: return
        val builder = UiHelpersKt.createAlertDialogBuilder(context)
        val dialogView = layoutInflater.inflate(R.layout.add_services_fee_dialog, null)
        val listView = dialogView.findViewById<ListView>(R.id.lvAddiFees)!!
        val backButton = dialogView.findViewById<Button>(R.id.btnBack)!!
        val adapter = AdditionalServicesAdapter2(requireContext(), receiptData.currencyISO!!)
        adapter.addAll(additionalServices)
        listView.adapter = adapter
        builder.setView(dialogView)
        servicesDialog = builder.create()
        servicesDialog!!.setCanceledOnTouchOutside(false)
        // Back returns to the subtotal breakdown. subTotalDialog is already set here because this
        // dialog is opened only from that dialog's services icon.
        backButton.setClickTrackingListener {
            servicesDialog!!.dismiss()
            subTotalDialog!!.show()
        }
        servicesDialog?.show()
    }

    /**
     * Builds the subtotal breakdown. Basic fare and subtotal always show; the adjustment,
     * additional services, heavy traffic, other fee, surcharge, minimum and other-fee detail rows
     * each appear only under their own condition. It is reached from the subtotal icon, which
     * onViewCreated enables only when presenter.isFlightBooked() is true.
     */
    @SuppressLint("InflateParams")
    private fun showSubTotalDetailDialog() {
        val receiptData = receipt ?: return
        val context = activity ?: return

        val builder = UiHelpersKt.createAlertDialogBuilder(context)
        val dialogView = layoutInflater.inflate(R.layout.receipt_subtotal_detail_dialog, null)
        val tvBasicFareValue = dialogView.findViewById<TextView>(R.id.tvBasicFareValue)!!
        val tvHeavyTrafficValue = dialogView.findViewById<TextView>(R.id.tvHeavyTrafficValue)!!
        val tvTitleHeavyTraffic = dialogView.findViewById<TextView>(R.id.tvTitleHeavyTraffic)!!
        val viewHeavyTraffic = dialogView.findViewById<View>(R.id.viewHeavyTraffic)!!
        val tvAdditionalServicesValue = dialogView.findViewById<TextView>(R.id.tvAdditionalServicesValue)!!
        val tvTitleAdditionalServices = dialogView.findViewById<TextView>(R.id.tvTitleAdditionalServices)!!
        val imvAdditionalServices = dialogView.findViewById<ImageView>(R.id.imvAdditionalServices)!!
        val viewAdditionalServices = dialogView.findViewById<View>(R.id.viewAdditional)!!
        val tvOtherFeeValue = dialogView.findViewById<TextView>(R.id.tvOtherFeeValue)!!
        val tvTitleOtherFee = dialogView.findViewById<TextView>(R.id.tvTitleOtherFee)!!
        val viewOtherFee = dialogView.findViewById<View>(R.id.viewOther)!!
        val tvSurchargeValue = dialogView.findViewById<TextView>(R.id.tvSurchargeValue)!!
        val tvTitleSurcharge = dialogView.findViewById<TextView>(R.id.tvTitleSurcharge)!!
        val viewSurcharge = dialogView.findViewById<View>(R.id.viewSurcharge)!!
        val tvSubTotalValue = dialogView.findViewById<TextView>(R.id.tvSubTotalValue)!!
        val closeButton = dialogView.findViewById<Button>(R.id.btnClose)!!
        val tvMinimum = dialogView.findViewById<TextView>(R.id.tvMinimum)!!
        val tvOtherFeesDetail = dialogView.findViewById<TextView>(R.id.tvOtherFeesDetail)!!
        val viewOtherDetail = dialogView.findViewById<View>(R.id.viewOtherDetail)!!
        val tvTitleAdjustFee = dialogView.findViewById<TextView>(R.id.tvTitleAdjustFee)!!
        val tvAdjustFeeValue = dialogView.findViewById<TextView>(R.id.tvAdjustFeeValue)!!
        val viewAdjustFee = dialogView.findViewById<View>(R.id.viewAdjust)!!
        val currencyISO = receiptData.currencyISO

        // Any non-zero adjustment is shown, so negative add-on prices appear as well.
        if (receiptData.addOnPrice != 0.0) {
            tvAdjustFeeValue.text = FormatUtils.formatCurrency(currencyISO, receiptData.addOnPrice)
        } else {
            UiHelpersKt.hideView(tvTitleAdjustFee)
            UiHelpersKt.hideView(tvAdjustFeeValue)
            UiHelpersKt.hideView(viewAdjustFee)
        }

        tvBasicFareValue.text = FormatUtils.formatCurrency(currencyISO, receiptData.fare)
        tvSubTotalValue.text = FormatUtils.formatCurrency(currencyISO, receiptData.subTotal)

        // When services are inactive the info icon is hidden too, which removes the only way into
        // the services dialog.
        if (receiptData.serviceActive) {
            tvAdditionalServicesValue.text = FormatUtils.formatCurrency(currencyISO, receiptData.serviceFee)
        } else {
            UiHelpersKt.hideView(tvAdditionalServicesValue)
            UiHelpersKt.hideView(tvTitleAdditionalServices)
            UiHelpersKt.hideView(viewAdditionalServices)
            UiHelpersKt.hideView(imvAdditionalServices)
        }

        if (receiptData.heavyTrafficActive) {
            tvHeavyTrafficValue.text = FormatUtils.formatCurrency(currencyISO, receiptData.heavyTraffic)
        } else {
            UiHelpersKt.hideView(tvHeavyTrafficValue)
            UiHelpersKt.hideView(tvTitleHeavyTraffic)
            UiHelpersKt.hideView(viewHeavyTraffic)
        }

        if (receiptData.otherFeeActive) {
            tvOtherFeeValue.text = FormatUtils.formatCurrency(currencyISO, receiptData.otherFees)
        } else {
            UiHelpersKt.hideView(tvOtherFeeValue)
            UiHelpersKt.hideView(tvTitleOtherFee)
            UiHelpersKt.hideView(viewOtherFee)
        }

        // The surcharge row shows when rush hour is active or a positive surcharge parameter
        // exists; in both cases the value displayed is rushHour.
        if (!receiptData.rushHourActive && !(receiptData.surchargeParameter > 0.0)) {
            UiHelpersKt.hideView(tvSurchargeValue)
            UiHelpersKt.hideView(tvTitleSurcharge)
            UiHelpersKt.hideView(viewSurcharge)
        } else {
            tvSurchargeValue.text = FormatUtils.formatCurrency(currencyISO, receiptData.rushHour)
        }

        if (receiptData.isMinimum == 1) {
            UiHelpersKt.showView(tvMinimum)
        } else {
            UiHelpersKt.hideView(tvMinimum)
        }

        if (receiptData.otherFeesDetails.isNotEmpty()) {
            UiHelpersKt.showView(tvOtherFeesDetail)
            UiHelpersKt.showView(viewOtherDetail)
            tvOtherFeesDetail.text = receiptData.otherFeesDetails
        } else {
            UiHelpersKt.hideView(tvOtherFeesDetail)
            UiHelpersKt.hideView(viewOtherDetail)
        }

        builder.setView(dialogView)
        subTotalDialog = builder.create()
        subTotalDialog!!.setCanceledOnTouchOutside(false)
        // Close cancels the dialog. The services icon dismisses it before opening the services
        // list, and does nothing when the booking has no additional services.
        closeButton.setClickTrackingListener { subTotalDialog?.cancel() }
        imvAdditionalServices.setClickTrackingListener {
            if (!receiptData.additionalServices.isNullOrEmpty()) {
                subTotalDialog?.dismiss()
                showAddServicesDialog()
            }
        }
        subTotalDialog?.show()
    }

    /**
     * Validates and sends the rating. When a reason is required, an untouched zero rating or an
     * empty comment stops with the input_reason_rating toast. Example: driver 2 stars with comment
     * "late" passes; driver 2 with no comment is rejected; driver 5 with no comment passes because
     * no reason is needed.
     */
    private fun submitRating() {
        val needsComment = needsLowRatingReason()
        if (needsComment) {
            if (requireView().findViewById<RatingBar>(R.id.rtbDriver)!!.getRating() == 0.0f) {
                requireActivity().showLongToastFromResource(R.string.input_reason_rating, false)
                return
            }
            if (rateVehicle && requireView().findViewById<RatingBar>(R.id.rtbVehicle)!!.getRating() == 0.0f) {
                requireActivity().showLongToastFromResource(R.string.input_reason_rating, false)
                return
            }
            if (requireView().findViewById<EditText>(R.id.edtComment)!!.getText().isNullOrEmpty()) {
                requireActivity().showLongToastFromResource(R.string.input_reason_rating, false)
                return
            }
        }

        // The payload holds bookId, an optional vehicle map, a driver map whose stars are cut to a
        // whole number (4.5 becomes 4) with the shared comment, the tip amount, and the result of
        // the DeviceUtils wallet-app check.
        val data = HashMap<String, Any>()
        data.put("bookId", receipt!!.bookId!!)

        if (rateVehicle) {
            val vehicle = HashMap<String, Any>()
            vehicle.put("stars", requireView().findViewById<RatingBar>(R.id.rtbVehicle)!!.getRating())
            vehicle.put("comment", requireView().findViewById<EditText>(R.id.edtComment)!!.getText().toString())
            data.put("vehicle", vehicle)
        }

        val driver = HashMap<String, Any>()
        driver.put("stars", requireView().findViewById<RatingBar>(R.id.rtbDriver)!!.getRating().toInt())
        driver.put("comment", requireView().findViewById<EditText>(R.id.edtComment)!!.getText().toString())
        data.put("driver", driver)
        data.put("tip", tipAmount!!)
        data.put("walletAppInstalled", DeviceUtils.isVippsInstalled(requireActivity()))

        presenter!!.callApiRating(data)
    }

    /**
     * Hands the URL from a wallet response to UiHelpersKt.openTngApp.
     */
    private fun openReceiptUrl(info: PayByWalletEvent.PayByWalletInfo) {
        UiHelpersKt.openTngApp(requireActivity(), info.url)
    }

    /**
     * Handles a rating outcome from the event bus or from ratingState, and ignores events for
     * another booking id. Codes 200 and 1 succeed: a wallet response opens its URL and leaves the
     * inputs unlocked; otherwise the inputs are locked, after a tip_ok toast when tipAmount is
     * non-zero. Code 113 starts the Stripe step and locks the inputs. Code 527 only shows its
     * error and leaves the inputs editable, while any other code shows rating_failed and still
     * locks them.
     */
    @Subscribe
    fun onRatingResult(paymentResultEvent: PaymentResultEvent?) {
        if (receipt?.bookId != paymentResultEvent?.bookId) {
            return
        }

        when (paymentResultEvent?.returnCode) {
            200, 1 -> {
                val walletInfo = paymentResultEvent?.response
                if (walletInfo != null) {
                    openReceiptUrl(walletInfo)
                } else if (tipAmount != 0.0) {
                    activity?.let { it.showToastFromResource(R.string.tip_ok, false) }
                    markRatingComplete()
                } else {
                    markRatingComplete()
                }
            }
            113 -> {
                handleClientSecret(paymentResultEvent?.clientSecret)
                markRatingComplete()
            }
            527 -> {
                activity?.let { it.showLongToastFromResource(R.string.error_527, false) }
            }
            else -> {
                activity?.let { it.showLongToastFromResource(R.string.rating_failed, false) }
                markRatingComplete()
            }
        }
    }

    /**
     * Freezes the rating UI after a result: it hides the submit and tip sections, makes both bars
     * indicator-only, and copies a non-empty typed comment into the read-only comment label.
     */
    private fun lockRatingInputs() {
        UiHelpersKt.hideView(requireView().findViewById(R.id.viewSubmit))
        requireView().findViewById<RatingBar>(R.id.rtbDriver)!!.setIsIndicator(true)
        requireView().findViewById<RatingBar>(R.id.rtbVehicle)!!.setIsIndicator(true)
        UiHelpersKt.hideView(requireView().findViewById(R.id.viewAddTip))
        if (!requireView().findViewById<EditText>(R.id.edtComment)!!.getText().isNullOrEmpty()) {
            UiHelpersKt.showView(requireView().findViewById(R.id.tvComment))
            requireView().findViewById<TextView>(R.id.tvComment)!!.setText(requireView().findViewById<EditText>(R.id.edtComment)!!.getText())
        }
    }

    /**
     * Asks for an address to mail the receipt to. When presenter.getBookId() returns non-empty
     * text, it prefills the field, puts the cursor at the end and enables Send only if that text
     * is a valid address. Typing re-validates the field and toggles the clear button. Send trims
     * characters up to ' ', stores the address in email and calls sendMailToServer with the
     * booking id and 2; on an invalid address it keeps the dialog open and shows a toast.
     */
    @SuppressLint("InflateParams")
    private fun showSendEmailDialog() {
        val context = activity ?: return
        val receiptData = receipt ?: return
        val builder = UiHelpersKt.createAlertDialogBuilder(context)
        val dialogView = layoutInflater.inflate(R.layout.dialog_send_email, null)
        val emailInput = dialogView.findViewById<android.widget.EditText>(R.id.edtEmail)!!
        val clearButton = dialogView.findViewById<ImageButton>(R.id.imv_clear)!!
        val sendButton = dialogView.findViewById<Button>(R.id.btnSendEmail)!!
        val cancelButton = dialogView.findViewById<Button>(R.id.btnCancel)!!
        if (!TextUtils.isEmpty(presenter!!.getBookId())) {
            emailInput.setText(presenter!!.getBookId())
            emailInput.setSelection(presenter!!.getBookId().length)
            sendButton.setEnabled(EmailValidator.isValid(presenter!!.getBookId()))
        }
        builder.setView(dialogView)
        val dialog = builder.create()
        emailInput.addTextChangedCallback {
            sendButton.isEnabled = EmailValidator.isValid(it.toString())
            if (it.toString().isEmpty()) UiHelpersKt.hideView(clearButton) else UiHelpersKt.showView(clearButton)
        }
        sendButton.setClickTrackingListener {
            email = emailInput.text.toString().trim { it <= ' ' }
            if (EmailValidator.isValid(email!!)) {
                presenter!!.sendMailToServer(email!!, receiptData.bookId!!, 2)
                dialog.cancel()
            } else {
                context.showLongToastFromResource(R.string.invalidate_email, false)
            }
        }
        cancelButton.setClickTrackingListener {
            hideKeyboard()
            dialog.cancel()
        }
        clearButton.setClickTrackingListener { emailInput.setText("") }
        showKeyboard(emailInput)
        dialog.show()
    }

    /**
     * Return code 200 shows send_receipt_ok filled with the stored address; any other code shows
     * the send error.
     */
    private fun handleSendReceiptResult(response: SendReceiptResponse) {
        if (response.returnCode == 200) {
            requireActivity().showToast(String.format(getString(R.string.send_receipt_ok), email), true)
        } else {
            requireActivity().showLongToastFromResource(R.string.send_receipt_error, true)
        }
    }

    /**
     * True only for an unrated, untipped booking completed less than tipWindowMillis ago. A
     * non-zero or null tipAfterCompleted, a null receipt, or an existing driver or vehicle rating
     * returns false. Example: completion two days ago gives 172,800,000 ms elapsed, below
     * 259,200,000, so the result is true; four days ago gives false.
     */
    private fun isRecentlyCompletedUnrated(): Boolean {
        if (receipt?.tipAfterCompleted != 0.0) {
            return false
        }
        if (receipt == null ||
            receipt!!.driverRate != 0 ||
            receipt!!.vehicleRate != 0
        ) {
            return false
        }
        val completedTime = DateUtils.parseDate(receipt!!.completedTime!!).time
        val elapsed = System.currentTimeMillis() - completedTime
        return elapsed < tipWindowMillis
    }

    /**
     * Lets the rider type any tip amount. The label shows the receipt currency's symbol, and Apply
     * is enabled only while the text parses as a Double ("7.5" does, "7," does not). Cancel
     * restores the radio group to selectedTipId with ignoreTipChange set, so the restored check
     * does not rerun the listener and the earlier tip amount stays.
     */
    @SuppressLint("InflateParams")
    private fun showCustomTipDialog() {
        val context = activity ?: return
        val builder = UiHelpersKt.createAlertDialogBuilder(context)
        val dialogView = layoutInflater.inflate(R.layout.set_tip_dialog, null)
        val tipInput = dialogView.findViewById<android.widget.EditText>(R.id.edtTipValue)!!
        val applyButton = dialogView.findViewById<Button>(R.id.btnSave)!!
        val typeView = dialogView.findViewById<TextView>(R.id.tvType)!!
        typeView.setText(FormatUtils.parseCurrency(receipt?.currencyISO).symbol)
        applyButton.setText(R.string.apply)
        val cancelButton = dialogView.findViewById<Button>(R.id.btnCancel)!!
        builder.setView(dialogView)
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        applyButton.isEnabled = tipInput.text.toString().toDoubleOrNull() != null
        tipInput.addTextChangedCallback {
            applyButton.isEnabled = it.toString().toDoubleOrNull() != null
        }
        applyButton.setClickTrackingListener {
            // Text that fails to parse returns from the click and leaves the dialog open.
            applyTip(tipInput.text.toString().toDoubleOrNull() ?: return@setClickTrackingListener)
            hideKeyboard()
            dialog.cancel()
        }
        cancelButton.setClickTrackingListener {
            hideKeyboard()
            dialog.cancel()
            ignoreTipChange = true
            requireView().findViewById<RadioGroup>(R.id.rdgTips)!!.check(selectedTipId)
        }
        showKeyboard(tipInput)
        dialog.show()
    }

    /**
     * Decides whether the tip section is offered. It returns true only when the receipt's tip is
     * exactly 0.0, driver info is available and the driver flag matching the payment method is
     * true. Methods are matched in lower case: paxwallet maps to wallet, credit or corporatecard
     * to credit, vippsewallet to vipps and tngewallet to tnGeWallet; any other method gives false.
     */
    private fun isTipCoveredByPayment(): Boolean {
        if (receipt?.tip != 0.0) {
            return false
        }
        val driverInfo = presenter!!.getDriverInfo() ?: return false
        val method = receipt?.transactionStatus?.lowercase(Locale.US)
        if (method != null) {
            when (method) {
                "paxwallet" -> return driverInfo.wallet!!
                "credit", "corporatecard" -> return driverInfo.credit!!
                "vippsewallet" -> return driverInfo.vipps!!
                "tngewallet" -> return driverInfo.tnGeWallet!!
                else -> return false
            }
        }
        return false
    }

    /**
     * Locks the inputs, then passes the booking id to presenter.selectBook; the receipt and its
     * bookId must both be non-null.
     */
    private fun markRatingComplete() {
        lockRatingInputs()
        presenter!!.selectBook(receipt!!.bookId!!)
    }

    /**
     * Forwards activity results to FragmentReplacer.handleResult only when a Stripe payment was
     * started. A non-empty message in the result pair's second element is shown as a long toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        stripe?.let { currentStripe ->
            FragmentReplacer.handleResult(currentStripe, requestCode, data) {
                val message = it.second
                if (!message.isNullOrEmpty()) {
                    activity?.let { ctx -> ctx.showLongToast(message, false) }
                }
            }
        }
    }

    /**
     * applyHideFare runs after mailMenuItem is captured, so the mail action can be hidden for a
     * hidden-fare booking.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.action_mail, menu)
        mailMenuItem = menu.findItem(R.id.actionMail)
        applyHideFare()
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.actionMail) {
            showSendEmailDialog()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Sets up the screen in a fixed order: read rateVehicle, wire the subtotal icon, observe the
     * presenter streams, choose editable or read-only rating mode, install the tip and rating
     * listeners, then bind the receipt. bindReceipt runs last, so its hiding of rating views for
     * no-show, canceled or incident bookings overrides the editable mode chosen earlier.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        rateVehicle = presenter!!.isPaymentEnabled()
        if (presenter!!.isFlightBooked()) {
            requireView().findViewById<android.view.View>(R.id.imvSubTotal)!!.setClickTrackingListener { showSubTotalDetailDialog() }
        } else {
            UiHelpersKt.hideView(requireView().findViewById(R.id.imvSubTotal))
        }

        // Each emailSentState emission opens a ReportIssuesDialog whose subject combines fleetName
        // and the booking id; the Boolean value itself is not read.
        presenter?.emailSentState?.observe(
            viewLifecycleOwner,
            Observer<Boolean> {
                val subject = getString(
                    R.string.report_issues_subject,
                    presenter!!.fleetName,
                    receipt?.bookId
                )
                ReportIssuesDialog(subject, presenter!!, this@ReceiptFragment)
                    .show(childFragmentManager, null)
            }
        )

        presenter!!.mailResponseState.observe(
            viewLifecycleOwner,
            Observer<SendReceiptResponse> {
                handleSendReceiptResult(it!!)
            }
        )

        // Stamps the event with this receipt's booking id, or an empty string when there is none,
        // so the id check in onRatingResult accepts results arriving through this stream.
        presenter!!.ratingState.observe(
            viewLifecycleOwner,
            Observer<PaymentResultEvent> {
                it?.bookId = receipt?.bookId ?: ""
                onRatingResult(it)
            }
        )

        // Stores the payment keys whenever the card list arrives and continues a pending payment
        // when a client secret is already waiting. This completes the hand-off started in
        // handleClientSecret.
        presenter!!.cardsState.observe(
            viewLifecycleOwner,
            Observer<CardListResponse> {
                stripeKeys = it?.addCard
                if (!clientSecret.isNullOrEmpty()) {
                    startStripePayment()
                }
            }
        )

        // Rating stays editable only for a recently completed, unrated, untipped booking; within
        // that, the tip section also depends on isTipCoveredByPayment.
        if (isRecentlyCompletedUnrated()) {
            if (isTipCoveredByPayment()) {
                UiHelpersKt.showView(requireView().findViewById(R.id.viewAddTip))
                bindTipOptions()
            } else {
                UiHelpersKt.hideView(requireView().findViewById(R.id.viewAddTip))
            }
            UiHelpersKt.showView(requireView().findViewById(R.id.viewSubmit))
            requireView().findViewById<RatingBar>(R.id.rtbDriver)!!.setIsIndicator(false)
            requireView().findViewById<RatingBar>(R.id.rtbVehicle)!!.setIsIndicator(false)
            requireView().findViewById<android.view.View>(R.id.btnSubmit)!!.setClickTrackingListener { submitRating() }
        } else {
            UiHelpersKt.hideView(requireView().findViewById(R.id.viewAddTip))
            UiHelpersKt.hideView(requireView().findViewById(R.id.viewSubmit))
            requireView().findViewById<RatingBar>(R.id.rtbDriver)!!.setIsIndicator(true)
            requireView().findViewById<RatingBar>(R.id.rtbVehicle)!!.setIsIndicator(true)
        }

        // Maps each preset button to its stored amount and records it in selectedTipId. "More"
        // opens the custom dialog without changing the amount. -1 (no selection) resets the tip to
        // zero and restores the plain Submit label. Callbacks raised by programmatic check() calls
        // are swallowed through ignoreTipChange.
        requireView().findViewById<RadioGroup>(R.id.rdgTips)!!.setOnCheckedChangeListener(
            object : RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                    if (ignoreTipChange) {
                        ignoreTipChange = false
                        return
                    }
                    // applyTip clears this flag again, so after a preset tap the next real change
                    // is handled normally.
                    ignoreTipChange = true
                    when (checkedId) {
                        R.id.rdb5 -> {
                            selectedTipId = R.id.rdb5
                            applyTip(tipFivePercent)
                        }
                        R.id.rdb10 -> {
                            selectedTipId = R.id.rdb10
                            applyTip(tipTenPercent)
                        }
                        R.id.rdb15 -> {
                            selectedTipId = R.id.rdb15
                            applyTip(tipFifteenPercent)
                        }
                        R.id.rdbMore -> {
                            ignoreTipChange = false
                            showCustomTipDialog()
                        }
                        -1 -> {
                            ignoreTipChange = false
                            tipAmount = 0.0
                            UiHelpersKt.hideView(requireView().findViewById(R.id.tvTipChooses))
                            requireView().findViewById<Button>(R.id.btnSubmit)!!.setText(getString(R.string.submit))
                        }
                    }
                }
            }
        )

        // Tapping the shown tip amount removes the tip: the amount goes to 0.0, the selection
        // resets to -1, and the radio group is cleared with the listener callback suppressed.
        requireView().findViewById<android.view.View>(R.id.tvTipChooses)!!.setClickTrackingListener {
            tipAmount = 0.0
            UiHelpersKt.hideView(requireView().findViewById(R.id.tvTipChooses))
            requireView().findViewById<Button>(R.id.btnSubmit)!!.setText(getString(R.string.submit))
            ignoreTipChange = true
            selectedTipId = -1
            requireView().findViewById<RadioGroup>(R.id.rdgTips)!!.check(selectedTipId)
        }

        // A bar moved to zero is pushed back to 1 star, so a zero rating remains only on a bar
        // that was never changed.
        requireView().findViewById<RatingBar>(R.id.rtbDriver)!!.setOnRatingBarChangeListener(
            object : RatingBar.OnRatingBarChangeListener {
                override fun onRatingChanged(bar: RatingBar, rating: Float, fromUser: Boolean) {
                    if (rating == 0.0f) {
                        requireView().findViewById<RatingBar>(R.id.rtbDriver)!!.setRating(1.0f)
                    }
                }
            }
        )

        requireView().findViewById<RatingBar>(R.id.rtbVehicle)!!.setOnRatingBarChangeListener(
            object : RatingBar.OnRatingBarChangeListener {
                override fun onRatingChanged(bar: RatingBar, rating: Float, fromUser: Boolean) {
                    if (rating == 0.0f) {
                        requireView().findViewById<RatingBar>(R.id.rtbVehicle)!!.setRating(1.0f)
                    }
                }
            }
        )

        // Without a receipt the hosting activity is closed; otherwise the receipt is bound into
        // the views prepared above.
        if (receipt == null) {
            activity?.finish()
        } else {
            bindReceipt()
        }
    }
}
