/*
 * Shows the rating screen that follows a booking, where the user sets driver stars, a comment,
 * food tags and an optional tip, then submits them through the view model. onViewCreated restores
 * state from the injected presenter, wires the star bar, tip radio group, tip chip and submit
 * button, and observes two view-model streams. Payment results flow into onPaymentResult, which
 * finishes the screen, opens a wallet URL or starts a Stripe confirmation. The Stripe confirmation
 * needs both a client secret and a payment config, so it starts when the second of the two
 * arrives. The radio listener, the custom-tip dialog and the tip chip all read and write the
 * shared fields tip, tipPosition and skipCheckChange.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RatingBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.google.android.flexbox.FlexboxLayout
import com.mivitra.ashevilletaxi.R
import com.squareup.otto.Subscribe
import com.stripe.android.PaymentConfiguration
import com.stripe.android.Stripe
import java.util.Locale
import javax.inject.Inject

class RatingFragment @Inject constructor() : BaseFragment<RatingViewModel>() {
    /**
     * Injected. When it is null, onViewCreated returns before any wiring, and the screen stays
     * inert.
     */
    @JvmField
    @Inject
    var ratingPresenter: RatingPresenter? = null
    /**
     * Set by handleClientSecret. startStripePayment also needs it to be non-empty, together with a
     * key from paymentConfig.
     */
    private var clientSecret: String? = null
    /**
     * These hold the amounts for the three preset tip buttons and are filled by updateTipOptions.
     * Each stays 0.0 when its price is missing or not positive.
     */
    private var tip5Value = 0.0
    private var tip10Value = 0.0
    private var tip15Value = 0.0
    /**
     * Filled by the card-list observer. While it is null, handleClientSecret asks the view model
     * for tip options instead of starting Stripe.
     */
    private var paymentConfig: CardListResponse.PaymentConfig? = null
    private var stripe: Stripe? = null
    private var currency: String? = null
    private var booking: Booking? = null
    private var isFood = false
    /**
     * Guard flag. While true, the next radio-group event is dropped and the flag is reset, so a
     * check() call made by code does not reapply a tip or reopen the dialog.
     */
    private var skipCheckChange = false
    /**
     * Resource id of the last preset tip button chosen, or -1 for none. The dialog's Cancel button
     * and the tip chip reselect it.
     */
    private var tipPosition = -1
    /**
     * Tip sent with the rating, where 0.0 means no tip. A null value is sent as 0.
     */
    private var tip:Double? = 0.0
    private var ratingTags = ArrayList<RatingTag>()

    override fun getLayoutId(): Int = R.layout.rating_frag

    // ========== Tip Methods ==========

    private fun setTipAmount(amount: Double) {
        // Clears the guard so the next user tap on the radio group is handled normally.
        skipCheckChange = false
        // Requires booking and its subTotal to be non-null, or !! throws.
        tip = (booking?.subTotal!! * amount / 100)
        // The amount kept and shown is the given amount itself, so 5.0 appears as 5.0 formatted in
        // the booking currency.
        tip = amount
        requireView().findViewById<TextView>(ViewIds.tvTipChooses)!!.setText(FormatUtils.formatCurrency(booking?.currencyISO,tip?:0.0))
        UiHelpersKt.showView(requireView().findViewById<View>(ViewIds.tvTipChooses))
        requireView().findViewById<Button>(ViewIds.btnSubmit)!!.setText(getString(R.string.submit_with_tip))
        // A tip implies a rating, so an unset bar of 0 stars is raised to 5.
        if (requireView().findViewById<RatingBar>(ViewIds.rtbDriver)!!.rating == 0f) {
            requireView().findViewById<RatingBar>(ViewIds.rtbDriver)!!.rating = 5f
        }
    }

    private fun showTipDialog() {
        val ctx = activity ?: return
        val builder = ctx.createSnackbarBuilder()
        val view = layoutInflater.inflate(R.layout.set_tip_dialog, null)
        val edtTipAmount = view.findViewById<EditText>(R.id.edtTipValue)!!
        val btnSave = view.findViewById<Button>(R.id.btnSave)!!
        val tvType = view.findViewById<TextView>(R.id.tvType)!!
        tvType.text = FormatUtils.parseCurrency(booking?.currencyISO).symbol
        btnSave.setText(R.string.apply)
        val btnCancel = view.findViewById<Button>(R.id.btnCancel)!!
        builder.setView(view)
        val tipDialog = builder.create()
        // Outside taps do not dismiss the dialog, so it closes only through Apply or Cancel, and
        // each of these hides the keyboard.
        tipDialog.setCanceledOnTouchOutside(false)
        edtTipAmount.addTextChangedCallback { text -> btnSave.isEnabled = text.isNotEmpty() }
        btnSave.setClickTrackingListener {
            // Save is enabled only when the text is non-empty. Text that does not parse as a
            // number, such as a lone ".", keeps the dialog open.
            val amount = edtTipAmount.text.toString().toDoubleOrNull() ?: return@setClickTrackingListener
            setTipAmount(amount)
            hideKeyboard()
            tipDialog.cancel()
        }
        btnCancel.setClickTrackingListener {
            hideKeyboard()
            tipDialog.cancel()
            // The flag is set before check(), so the event that check() fires is swallowed. That
            // event would otherwise reapply a tip or reopen this dialog.
            skipCheckChange = true
            // Reselects the previous preset, or clears the group when tipPosition is -1.
            requireView().findViewById<RadioGroup>(ViewIds.rdgTips)!!.check(tipPosition)
        }
        showKeyboard(edtTipAmount)
        tipDialog.show()
    }

    // Picks the amount matching the booking currency
    private fun findCurrencyAmount(values: ArrayList<Price>): Price? {
        // Yields the first price whose currencyISO equals the booking currency. It yields null
        // when no price matches or the list is empty. For example, with currency EUR and prices in
        // USD and EUR, the EUR price is returned.
        var result: Price? = null
        for (value in values) {
            result = values.filter { currency == it.currencyISO }.getOrNull(0)
        }
        return result
    }

    private fun updateTipOptions() {
        // Returns when there is no view model or no tip list. Each pricing must have non-null
        // values, or !! throws.
        val tipValues = getViewModel()?.getTipValues() ?: return
        if (tipValues.isNotEmpty()) {
            tipValues.forEachIndexed { index, pricing ->
                val amount = findCurrencyAmount(pricing.values!!)?.value ?: 0.0
                // A zero or missing amount leaves that button's label and stored value untouched.
                if (amount > 0) {
                    // The amount is rounded to two decimals before compact formatting.
                    val display = FormatUtils.formatCompact(FormatUtils.roundTo(amount, 2))
                    // Only indices 0 to 2 map to buttons, and any later entries are ignored.
                    when (index) {
                        0 -> {
                            requireView().findViewById<RadioButton>(ViewIds.rdb5)!!.text = display
                            tip5Value = amount
                        }
                        1 -> {
                            requireView().findViewById<RadioButton>(ViewIds.rdb10)!!.text = display
                            tip10Value = amount
                        }
                        2 -> {
                            requireView().findViewById<RadioButton>(ViewIds.rdb15)!!.text = display
                            tip15Value = amount
                        }
                    }
                }
            }
        } else {
            // An empty list hides the tip section and its separator view.
            requireView().findViewById<View>(ViewIds.viewTips)!!.hideView()
            requireView().findViewById<View>(ViewIds.view2)!!.hideView()
        }
    }

    private fun setupTipListener() {
        requireView().findViewById<RadioGroup>(ViewIds.rdgTips)!!.setOnCheckedChangeListener { _, checkedId ->
            if (skipCheckChange) {
                skipCheckChange = false
                return@setOnCheckedChangeListener
            }
            // Set before setTipAmount, which clears it again once the preset is applied.
            skipCheckChange = true
            when (checkedId) {
                R.id.rdb5 -> {
                    tipPosition = R.id.rdb5
                    setTipAmount(tip5Value)
                }
                R.id.rdb10 -> {
                    tipPosition = R.id.rdb10
                    setTipAmount(tip10Value)
                }
                R.id.rdb15 -> {
                    tipPosition = R.id.rdb15
                    setTipAmount(tip15Value)
                }
                R.id.rdbMore -> {
                    // Opening the dialog leaves tipPosition unchanged, so Cancel can return to the
                    // earlier preset.
                    skipCheckChange = false
                    showTipDialog()
                }
                -1 -> {
                    // The group reports -1 when it has been cleared. In that case the tip drops to
                    // 0 and the button label reverts to plain submit.
                    skipCheckChange = false
                    tip = 0.0
                    requireView().findViewById<View>(ViewIds.tvTipChooses)!!.hideView()
                    requireView().findViewById<Button>(ViewIds.btnSubmit)!!.setText(getString(R.string.submit))
                }
            }
        }
    }

    // ========== Rating Methods ==========

    private fun updateRankText() {
        val stars = requireView().findViewById<RatingBar>(ViewIds.rtbDriver)!!.rating
        val tvRank = requireView().findViewById<TextView>(ViewIds.tvRank)!!
        // Only exact whole values match, so a fractional rating such as 3.5 leaves the old text in
        // place.
        when (stars) {
            1f -> tvRank.setText(getString(R.string.terrible))
            2f -> tvRank.setText(getString(R.string.poor))
            3f -> tvRank.setText(getString(R.string.rating_ok))
            4f -> tvRank.setText(getString(R.string.near_perfect))
            5f -> tvRank.setText(getString(R.string.perfect))
        }
    }

    /**
     * Anything under 4 stars counts as low, including 0.
     */
    private fun isLowRating(): Boolean = requireView().findViewById<RatingBar>(ViewIds.rtbDriver)!!.rating < 4f

    private fun submitRating() {
        val isLow = isLowRating()
        if (isLow && requireView().findViewById<RatingBar>(ViewIds.rtbDriver)!!.rating == 0f) {
            requireActivity().showLongToastFromResource(R.string.input_reason_rating, false)
            return
        }
        // A low rating also needs a non-empty comment. Both checks show the same message and block
        // submission.
        if (isLow && requireView().findViewById<EditText>(ViewIds.edtComment)!!.text.isNullOrEmpty()) {
            requireActivity().showLongToastFromResource(R.string.input_reason_rating, false)
            return
        }
        val b = booking ?: return
        val mapData = HashMap<String, Any>()
        mapData["bookId"] = b.bookId ?: ""

        val driverData = HashMap<String, Any>()
        // The star value is truncated to an Int, so 4.5 becomes 4.
        driverData["stars"] = requireView().findViewById<RatingBar>(ViewIds.rtbDriver)!!.rating.toInt()
        driverData["comment"] = requireView().findViewById<EditText>(ViewIds.edtComment)!!.text.toString()
        mapData["driver"] = driverData

        if (isFood) {
            mapData["options"] = collectRatingTags()
        }
        mapData["tip"] = tip ?: 0
        mapData["walletAppInstalled"] = DeviceUtils.isVippsInstalled(requireActivity())
        // The outcome comes back through the paymentResult observer registered in onViewCreated.
        getViewModel()!!.submitRating(mapData)
    }

    @SuppressLint("InflateParams")
    private fun addRatingTags() {
        requireView().findViewById<View>(ViewIds.cgRating)!!.showView()
        ratingTags.add(RatingTag(getString(R.string.service), "service"))
        ratingTags.add(RatingTag(getString(R.string.food_quality), "foodQuality"))
        ratingTags.add(RatingTag(getString(R.string.followed_instructions), "followedInstructions"))
        ratingTags.add(RatingTag(getString(R.string.attitude), "attitude"))
        ratingTags.add(RatingTag(getString(R.string.punctuality), "punctuality"))
        // Clears any existing chips before one chip is inflated for each tag in the list.
        requireView().findViewById<FlexboxLayout>(ViewIds.cgRating)!!.removeAllViews()
        for (ratingTag in ratingTags) {
            val chip = layoutInflater.inflate(R.layout.chip_rating_item, null, false) as ConstraintLayout
            chip.findViewById<CheckBox>(R.id.tvName)!!.text = ratingTag.name
            // The key stored as the view tag lets collectRatingTags find this chip with
            // findViewWithTag.
            chip.tag = ratingTag.tag
            requireView().findViewById<FlexboxLayout>(ViewIds.cgRating)!!.addView(chip)
        }
    }

    private fun collectRatingTags(): ArrayList<String> {
        val ratingTags = ArrayList<String>()
        // Each lookup expects its chip to exist. This holds because both this method and
        // addRatingTags run only when isFood is true. Keys are added in a fixed order.
        if (requireView().findViewById<FlexboxLayout>(ViewIds.cgRating)!!.findViewWithTag<ConstraintLayout>("service")
                .findViewById<CheckBox>(R.id.tvName)!!.isChecked) {
            ratingTags.add("service")
        }
        if (requireView().findViewById<FlexboxLayout>(ViewIds.cgRating)!!.findViewWithTag<ConstraintLayout>("foodQuality")
                .findViewById<CheckBox>(R.id.tvName)!!.isChecked) {
            ratingTags.add("foodQuality")
        }
        if (requireView().findViewById<FlexboxLayout>(ViewIds.cgRating)!!.findViewWithTag<ConstraintLayout>("followedInstructions")
                .findViewById<CheckBox>(R.id.tvName)!!.isChecked) {
            ratingTags.add("followedInstructions")
        }
        if (requireView().findViewById<FlexboxLayout>(ViewIds.cgRating)!!.findViewWithTag<ConstraintLayout>("attitude")
                .findViewById<CheckBox>(R.id.tvName)!!.isChecked) {
            ratingTags.add("attitude")
        }
        if (requireView().findViewById<FlexboxLayout>(ViewIds.cgRating)!!.findViewWithTag<ConstraintLayout>("punctuality")
                .findViewById<CheckBox>(R.id.tvName)!!.isChecked) {
            ratingTags.add("punctuality")
        }
        return ratingTags
    }

    // ========== Payment Methods ==========

    private fun isPaymentOptionAvailable(): Boolean {
        // Any nonzero booking tip, or a null booking, makes tipping unavailable.
        if (booking?.tip != 0.0) {
            return false
        }
        val methods = getViewModel()!!.paymentMethods() ?: return false
        // Matches the lowercased transactionStatus to one flag of the available methods. Unknown
        // statuses give false, and a null flag throws.
        return when (booking?.transactionStatus?.lowercase(Locale.US)) {
            "corporatecard", "credit" -> methods.credit!!
            "vippsewallet" -> methods.vipps!!
            "tngewallet" -> methods.tnGeWallet!!
            "paxwallet" -> methods.wallet!!
            else -> false
        }
    }

    private fun startStripePayment() {
        val key = when (booking?.pricingType) {
            // pricingType 1 selects publicKeyQUp, and any other value selects publicKey.
            1 -> paymentConfig?.publicKeyQUp
            else -> paymentConfig?.publicKey
        }
        if (key.isNullOrEmpty() || clientSecret.isNullOrEmpty()) {
            activity?.showLongToastFromResource(R.string.error_415, false)
            return
        }
        // Registers the key first, so the Stripe instance built next reads it back as the
        // publishable key.
        PaymentConfiguration.init(requireActivity(), key)
        stripe = Stripe(requireActivity(), PaymentConfiguration.getInstance(requireActivity()).publishableKey)
        // The confirmation outcome arrives later in onActivityResult.
        FragmentReplacer.confirmPayment(this, stripe!!, clientSecret!!)
    }

    private fun handleClientSecret(secret: String?) {
        clientSecret = secret
        // Without a config, Stripe cannot start yet. The card-list observer calls
        // startStripePayment once the config arrives and the secret is set.
        if (paymentConfig == null) {
            getViewModel()!!.loadTipOptions(booking?.pickUpZoneId)
        } else {
            startStripePayment()
        }
    }

    // ========== Result ==========

    private fun finishWithResult() {
        // Posts the stars and comment before clearing the stored booking and closing with
        // RESULT_OK. booking and its bookId must be non-null here.
        eventBus.post(RatingEvent(booking!!.bookId, requireView().findViewById<RatingBar>(ViewIds.rtbDriver)!!.rating, requireView().findViewById<EditText>(ViewIds.edtComment)!!.text.toString()))
        getViewModel()!!.clearBooking(booking!!.bookId!!)
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    // ========== Wallet ==========

    private fun openUrl(info: PayByWalletEvent.PayByWalletInfo) {
        UiHelpersKt.openTngApp(requireActivity(),info.url)
    }

    // ========== Payment Events ==========

    @Subscribe
    fun onPaymentResult(event: PaymentResultEvent?) {
        // Events for other bookings are ignored. The observer stamps the current bookId on each
        // event, so events from it pass this check.
        if (booking?.bookId != event?.bookId) {
            return
        }
        val returnCode = event?.returnCode
        when {
            returnCode == 200 || returnCode == 1 -> {
                // When a response carries wallet info, the app opens its URL instead of finishing
                // the screen.
                if (event?.response != null) {
                    openUrl(event.response ?: return)
                } else if (tip != 0.0) {
                    // A nonzero tip adds a confirmation toast before finishing.
                    activity?.showToastFromResource(R.string.tip_ok, false)
                    finishWithResult()
                } else {
                    finishWithResult()
                }
            }
            returnCode == 113 -> {
                // This code carries a client secret, which starts or queues the Stripe step.
                handleClientSecret(event?.clientSecret)
            }
            returnCode == 527 -> {
                // Shows a message only and keeps the screen open.
                activity?.showLongToastFromResource(R.string.error_527, false)
            }
            else -> {
                // Any other code shows the failure message and still finishes the screen.
                activity?.showLongToastFromResource(R.string.rating_failed, false)
                finishWithResult()
            }
        }
    }

    // ========== Stripe ==========

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // stripe is set only in startStripePayment, so results that come before a Stripe flow
        // reach only the super call.
        stripe?.let { currentStripe ->
            FragmentReplacer.handleResult(currentStripe, requestCode, data) { (_, errorMessage) ->
                if (!errorMessage.isNullOrEmpty()) {
                    // An error keeps the screen open. A result without an error finishes it.
                    activity?.showLongToast(errorMessage, false)
                } else {
                    finishWithResult()
                }
            }
        }
    }

    // ========== Lifecycle ==========

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val p = ratingPresenter ?: return
        booking = p.getModel()
        // Restores saved state from the presenter. The tip listener is attached later, so this
        // check() does not trigger it.
        requireView().findViewById<RatingBar>(ViewIds.rtbDriver)!!.rating = p.stars
        requireView().findViewById<RadioGroup>(ViewIds.rdgTips)!!.check(p.tipPosition)
        // -1.0 marks that no tip was saved.
        if (p.tip != -1.0) {
            setTipAmount(p.tip)
        }

        val b = booking ?: return
        isFood = b.isFood
        currency = b.currencyISO

        // Show/hide tips visibility
        if (isPaymentOptionAvailable()) {
            requireView().findViewById<View>(ViewIds.viewTips)!!.showView()
            requireView().findViewById<View>(ViewIds.view2)!!.showView()
        } else {
            requireView().findViewById<View>(ViewIds.view2)!!.hideView()
            requireView().findViewById<View>(ViewIds.viewTips)!!.hideView()
        }

        updateRankText()
        getViewModel()!!.paymentResult().observe(viewLifecycleOwner, object : Observer<PaymentResultEvent> {
            override fun onChanged(t: PaymentResultEvent) {
                // Overwrites the event's bookId with the current booking's id, so onPaymentResult
                // accepts it.
                t?.bookId = booking?.bookId ?: ""
                onPaymentResult(t)
            }
        })
        getViewModel()!!.cardList().observe(viewLifecycleOwner, object : Observer<CardListResponse> {
            override fun onChanged(cardListResponse: CardListResponse) {
                paymentConfig = cardListResponse?.addCard
                // When a secret is already held, the newly arrived config lets Stripe start at
                // once.
                if (!clientSecret.isNullOrEmpty()) {
                    startStripePayment()
                }
            }
        })
        setupTipListener()

        // Tapping the tip label clears the tip and unchecks the group. The guard is set first, so
        // that change event is swallowed.
        requireView().findViewById<View>(ViewIds.tvTipChooses)!!.setClickTrackingListener {
            tip = 0.0
            requireView().findViewById<View>(ViewIds.tvTipChooses)!!.hideView()
            requireView().findViewById<Button>(ViewIds.btnSubmit)!!.setText(getString(R.string.submit))
            skipCheckChange = true
            tipPosition = -1
            requireView().findViewById<RadioGroup>(ViewIds.rdgTips)!!.check(tipPosition)
        }

        requireView().findViewById<RatingBar>(ViewIds.rtbDriver)!!.setIsIndicator(false)
        requireView().findViewById<View>(ViewIds.btnSubmit)!!.setClickTrackingListener { submitRating() }
        updateTipOptions()

        // Update rank text when stars change
        requireView().findViewById<RatingBar>(ViewIds.rtbDriver)!!.setOnRatingBarChangeListener { _, stars, _ ->
            if (stars == 0f) {
                // Zero stars are bumped back to 1, which makes the listener fire again with 1 and
                // update the text.
                requireView().findViewById<RatingBar>(ViewIds.rtbDriver)!!.rating = 1f
            }
            updateRankText()
        }

        requireView().findViewById<TextView>(ViewIds.tvTitleAddTip)!!.text = getString(R.string.question_ask_for_tip,
            FormatUtils.parseCurrency(currency).symbol)
        if (isFood) {
            addRatingTags()
        }
        requireView().findViewById<EditText>(ViewIds.edtComment)!!.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // On focus, a global layout listener scrolls to the bottom after each layout pass,
                // such as the one caused by the keyboard opening, so the comment box stays
                // visible.
                requireView().findViewById<ScrollView>(ViewIds.scroll)!!.viewTreeObserver
                    .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            requireView().findViewById<ScrollView>(ViewIds.scroll)!!.post {
                                requireView().findViewById<ScrollView>(ViewIds.scroll)!!.fullScroll(View.FOCUS_DOWN)
                            }
                        }
                    })
            }
        }
    }
}
