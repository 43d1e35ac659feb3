/*
 * Collects a credit card from the user, checks it as it is typed, and sends it to the payment
 * backend by one of three routes. Hosted gateways skip most of the form. Stripe first fetches a
 * client secret, then confirms the card setup and sends the result in onActivityResult. Other
 * gateways send the card JSON straight through the view model. Replies come back through the
 * LiveData observers set up in onViewCreated and through a bus event; they can open SMS or OTP
 * dialogs or a 3DS web page, or finish the activity with a "cardAdded" CreditCard. The gateway
 * flags set in onViewCreated (hostedPayment, zipCodeShown, emailRequired, payfort) must be set
 * before the menu is built, because updateSubmitButton reads them.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.mivitra.ashevilletaxi.R
import com.mivitra.lib.ui.CustomLayoutManager
import com.mivitra.lib.ui.payment.CardEditText
import com.mivitra.lib.ui.payment.CvvEditText
import com.mivitra.lib.ui.payment.MonthYearEditText
import com.squareup.otto.Subscribe
import com.stripe.android.PaymentConfiguration
import com.stripe.android.Stripe
import java.util.HashMap
import java.util.Locale
import javax.inject.Inject
import kotlinx.android.synthetic.main.add_new_card_frag.*
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements OnCardEventListener, so the card, expiry and CVV widgets report field completion and
 * the detected card type back here through onFieldComplete and onFullText.
 */
class AddCardFragment @Inject constructor() :
        BaseFragment<AddCardViewModel>(),
        CardEditText.OnCardEventListener
{

    // Read on first launch and written out in onSaveInstanceState, so the restore branch can cast
    // the saved value back to CardData.
    @JvmField
    @Inject
    var cardData: CardData? = null

    // ─────────────────────────────────────────────
    // State
    // ─────────────────────────────────────────────

    private var smsDialog: AlertDialog? = null
    // Picks publicKeyQUp over publicKey and forces the zip/address section hidden when it is true.
    private var crossZone         = false
    // Stripe publishable key; if it is empty, submitToStripe stops with the error_415 toast.
    private var publicKey: String? = null
    // When set, the card is being edited: sendCardInfo calls updateCreditToken instead of
    // createCreditToken, and the success path saves the card with action 1.
    private var localToken:  String? = null
    // Stays null until onCreateOptionsMenu runs; while null, updateSubmitButton computes false for
    // every gateway except Payfort.
    private var saveItem:    MenuItem? = null
    // True only for the jetpay gateway, and then only enforced while the address section is shown.
    private var stateRequired     = false
    // Starts from the credit setting and can be switched on later by return code 470.
    private var emailRequired     = false
    private var addCardInfo:      CardListResponse.PaymentConfig? = null
    private var zoneId:           String? = null
    private var adyenMode:        String? = null
    // True for hosted gateways: validation is reduced to the email, the menu item reads "next",
    // and the bank confirmation prompt is skipped.
    private var hostedPayment     = false
    // Set by return code 466 or when the 3DS page reaches an allowed address; after an error toast
    // it makes the activity close.
    private var shouldFinish      = false
    // Assigned near the end of onViewCreated and read by the credit type picker.
    private lateinit var cardTypes: Array<String>
    private var creditTypeList:   RecyclerView? = null
    private var creditTypeDialog: AlertDialog? = null
    private var stripe:           Stripe? = null
    // Stripe client secret; an empty value makes submitToStripe request a new one instead of
    // confirming. Internal visibility lets code elsewhere in the module fill it in.
    internal var pendingToken:    String? = null
    // The card JSON kept between starting Stripe confirmation and onActivityResult, where the sca
    // and token fields are added before sending.
    private var cardInfo:         JSONObject? = null
    // When true, the save action is enabled no matter what the fields hold.
    private var payfort           = false
    // Controls the billing address section; while false, the address, city, state, country and
    // postal checks all pass.
    private var zipCodeShown      = true

    override val layoutId: Int get() = R.layout.add_new_card_frag

    // The card fields are the payment widgets, not plain EditTexts.
    private val edtCardNumber get() = requireView().findViewById<CardEditText>(R.id.edtCardNumber)!!
    private val edtExpDate get() = requireView().findViewById<MonthYearEditText>(R.id.edtExpDate)!!
    private val edtCVV get() = requireView().findViewById<CvvEditText>(R.id.edtCVV)!!

    // ─────────────────────────────────────────────
    // Bus events
    // ─────────────────────────────────────────────

    @Subscribe
    fun onSaveCardResult(model: CardResultEvent) {
        // Only 200 and 437 are handled; any other code leaves the screen and progress indicator
        // unchanged.
        when (model.returnCode) {
            200 -> {
                // Without a card payload it returns early and the progress indicator stays
                // visible.
                if (model.credit == null) return
                val creditCard = Gson().fromJson(model.credit.toString(), CreditCard::class.java)
                // Action 0 marks a newly added card for the caller reading "cardAdded".
                creditCard.setAction(0)
                viewModel!!.isCardValid(creditCard)
                val returnIntent = Intent()
                returnIntent.putExtra("cardAdded", creditCard)
                activity?.setResult(Activity.RESULT_OK, returnIntent)
                hideProgress()
                activity?.finish()
            }
            437 -> {
                val errorMessage = model.errorMessage
                // An empty message leaves the screen open rather than finishing.
                if (errorMessage.isNullOrEmpty()) return
                activity?.let { it.showLongToast(model.errorMessage!!, true) }
                hideProgress()
                activity?.finish()
            }
        }
    }

    // ─────────────────────────────────────────────
    // Setup
    // ─────────────────────────────────────────────

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Needed so onCreateOptionsMenu runs and saveItem gets assigned.
        setHasOptionsMenu(true)

        // Without an activity nothing is set up, including the observers.
        val context = activity ?: return

        // Registers this fragment with the card widgets using the current gateway, before any
        // field text is restored below.
        setupCardListeners()
        val owner = viewLifecycleOwner
        // The observers are bound to the view lifecycle, so they stop delivering when the view is
        // destroyed. They deliver the UnionPay check, the token reply, the saved email and the
        // client secret.
        viewModel?.run {
            unionCheckResult.observe(owner, Observer { code -> applyCardTypeLayout(code!!) })
            getCreditToken().observe(owner, Observer { token -> handlePaymentResponse(token) })
            getErrorText().observe(owner, Observer { email -> saveEmailField(email) })
            getClientSecret().observe(owner, PinResultObserver(context, this@AddCardFragment))
        }

        // Restore from saved instance state
        if (savedInstanceState != null) {
            // On re-creation the saved copy is used in place of the injected cardData; localToken
            // is still read from the launching intent.
            val restored = savedInstanceState.getSerializable("cardData") as CardData
            crossZone = restored.isCrossZone
            localToken = (context.intent?.getSerializableExtra("card") as CreditCard?)?.localToken
            addCardInfo = restored.addCard
            addCardInfo?.let { info ->
                publicKey = if (crossZone) info.publicKeyQUp else info.publicKey
                zoneId    = info.zoneId
                adyenMode = info.adyen
            }
        } else {
            // First launch — read cardData from DI
            val intent = context.intent
            if (intent != null) {
                val extra = intent.getSerializableExtra("card") as CreditCard?
                val model = cardData!!
                crossZone      = model.isCrossZone
                addCardInfo    = model.addCard
                addCardInfo?.let { info ->
                    publicKey = if (crossZone) info.publicKeyQUp else info.publicKey
                    zoneId    = info.zoneId
                    adyenMode = info.adyen
                }
                // A "card" extra means an existing card is edited: its values are copied into the
                // fields and its localToken kept. Otherwise the toolbar shows the add-card title.
                if (extra != null) {
                    edtCardHolder.setText(extra.cardHolder)
                    edtCardNumber.setText(extra.cardMask)
                    edtExpDate.setText(extra.expiredDate)
                    edtCVV.setText(extra.cvv)
                    edtPostalCode.setText(extra.postalCode)
                    localToken = extra.localToken
                    edtCardHolder.requestFocus()
                } else {
                    setToolbarTitle(TextCapitalizer.capitalize(getString(R.string.add_new_card)))
                }
            }
        }

        // ── Gateway + feature flags ────────────────
        val creditSetting = viewModel!!.getPaymentMethod("credit")
        val gateway: String?

        if (creditSetting != null) {
            // Both conditions must hold: for example, zipCode.enable = true with crossZone = true
            // still hides the section.
            zipCodeShown  = creditSetting.zipCode?.enable == true && !crossZone
            emailRequired = creditSetting.requireEmail
            gateway       = creditSetting.gateway
        } else {
            zipCodeShown = !crossZone
            gateway      = "Stripe"
        }
        clContainZipcode.visibility = if (zipCodeShown) View.VISIBLE else View.GONE

        // ── setupEmailField returns FALSE only when a required email is still missing ──
        val emailAlreadySet = setupEmailField()

        // ── Hosted (third-party) payment? ─────────
        val useHpp = gateway.equals("Senangpay", true)  ||
                     gateway.equals("Expresspay", true)  ||
                     gateway.equals("PayCorp", true)     ||
                     gateway.equals("eGHL", true)        ||
                     gateway.equals("TSYS", true)        ||
                     (gateway.equals("Adyen", true) && adyenMode.equals("HPP", true))

        // Five gateways are always hosted. Adyen is hosted only when adyenMode is "HPP", ignoring
        // case; Adyen with any other mode uses the normal form.
        if (!useHpp) {
            // ── Regular nested card form ──────────────────────────────────
            hostedPayment = false
            UiHelpersKt.showView(llCard)
        } else {
            hostedPayment = true
            UiHelpersKt.hideView(llCardInfo)
            // Hosted with no email left to enter: the card is submitted at once, and the return
            // skips the rest of the setup below.
            if (emailAlreadySet) {
                // ── Nothing left to enter → skip the form and submit right away ──
                UiHelpersKt.hideView(llCard)
                // Hosted gateways are never "Stripe", so this goes straight to sendCardInfo with
                // no confirmation.
                submitCardData(null, false)
                return
            }
            // ── Email still missing → show the form so the user can enter it ──
            UiHelpersKt.showView(llCard)
        }

        // ── Country auto-complete ──────────────────
        val countryAdapter = CountryListAdapter(context)
        // loadCountries returns a pair; only its first part feeds the adapter.
        countryAdapter.addAll(DeviceUtils.loadCountries(context).first)

        autoCountry.setAdapter(countryAdapter)
        // Opening the dropdown on focus lists countries before anything is typed.
        autoCountry.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) autoCountry.showDropDown()
        }

        // ── Hint labels: append " *" marker ────────
        tilCardHolder.hint   = "${getString(R.string.card_holder)} *"
        tilCardNumber.hint   = "${getString(R.string.card_number)} *"
        tilExpDate.hint      = "${getString(R.string.exp_date)} *"
        tilCVV.hint          = "${getString(R.string.security_code)} *"
        tilAddress.hint      = "${getString(R.string.address)} *"
        tilCity.hint         = "${getString(R.string.city)} *"
        tilPostalCode.hint   = "${getString(R.string.postal_code)} *"
        tilCountry.hint      = "${getString(R.string.select_country)} *"
        tilEmail.hint        = "${getString(R.string.email)} *"
        tilCreditCode.hint   = "${getString(R.string.credit_code)} *"

        // Only jetpay, ignoring case, marks the state field with " *" and makes it required.
        if (gateway.equals("jetpay", true) == true) {
            tilState.hint = "${getString(R.string.state)} *"
            stateRequired = true
        } else {
            tilState.hint = getString(R.string.state)
            stateRequired = false
        }

        // ── Text change callbacks ──────────────────
        edtCardHolder.addTextChangedCallback { updateSubmitButton() }
        // Every field edit recomputes whether save is enabled; losing focus on the card fields
        // also recolours them red or normal.
        edtCardNumber.addTextChangedCallback { updateSubmitButton() }
        edtCardNumber.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) validateCardNumber()
        }

        edtExpDate.addTextChangedCallback { updateSubmitButton() }
        edtExpDate.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) validateExpDate()
        }

        edtCVV.addTextChangedCallback { updateSubmitButton() }
        edtCVV.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) validateCvv()
        }

        edtAddress.addTextChangedCallback { updateSubmitButton() }
        edtCity.addTextChangedCallback    { updateSubmitButton() }
        edtState.addTextChangedCallback   { updateSubmitButton() }
        edtPostalCode.addTextChangedCallback { updateSubmitButton() }
        autoCountry.addTextChangedCallback   { updateSubmitButton() }
        edtEmail.addTextChangedCallback      { updateSubmitButton() }
        edtCreditCode.addTextChangedCallback { updateSubmitButton() }

        // Both the outer layout and the text view open the same picker.
        tilCreditType.setClickTrackingListener { showCreditTypePicker() }
        tvCreditType.setClickTrackingListener  { showCreditTypePicker() }

        val res = resources
        // The order here is the order shown in the picker; index 0 is the default credit type.
        cardTypes = arrayOf<String>(
                res.getString(R.string.id_card),
                res.getString(R.string.passport),
                res.getString(R.string.officer_pass),
                res.getString(R.string.hm_visitor_pass),
                res.getString(R.string.t_visitor_pass),
                res.getString(R.string.credit_type_other)
        )
        tvCreditType.setText(cardTypes[0])

        // A case-sensitive match, so only exactly "Payfort" sets the flag.
        payfort = gateway.equals("Payfort")

    }

    // ─────────────────────────────────────────────
    // Toolbar / menu
    // ─────────────────────────────────────────────

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the injected cardData so the restore branch in onViewCreated can rebuild
        // crossZone, the keys and the zone.
        outState.putSerializable("cardData", cardData)
        super.onSaveInstanceState(outState)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.action_save, menu)
        saveItem = menu.findItem(R.id.actionSave)
        // Text callbacks that fired before the menu existed found saveItem null, so the enabled
        // state is computed again here.
        updateSubmitButton()
        if (hostedPayment) saveItem?.setTitle(R.string.next)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.actionSave -> {
                // Clearing the secret makes the next Stripe submission fetch a fresh one.
                pendingToken = null   // reset any stale token
                // showDialog = true allows the bank verification prompt for non-hosted gateways.
                submitCardData(null, true)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    // ─────────────────────────────────────────────
    // Validation
    // ─────────────────────────────────────────────

    private fun updateSubmitButton() {

        // Optional field error colour resets
        val edtCardNumbers = edtCardNumber
        // Emptying a field clears any earlier red error colour.
        if (edtCardNumbers.text.isNullOrEmpty()) edtCardNumber.setTextColor(requireContext().getColorRes(R.color.text))

        val edtCVVs = edtCVV
        if (edtCVVs.text.isNullOrEmpty())        edtCVV.setTextColor(requireContext().getColorRes(R.color.text))

        val edtExpDates = edtExpDate
        if (edtExpDates.text.isNullOrEmpty())    edtExpDate.setTextColor(requireContext().getColorRes(R.color.text))

        val edtAddresss = edtAddress
        // Address-section checks pass automatically while the section is hidden.
        val addressOk    = !edtAddresss.text.isNullOrEmpty() || !zipCodeShown
        val edtCitys = edtCity
        val cityOk       = !edtCitys.text.isNullOrEmpty()    || !zipCodeShown
        val edtStates = edtState
        // Fails only when all three hold; for example, jetpay with the section shown and an empty
        // state gives stateOk = false.
        val stateOk      = !(edtStates.text.isNullOrEmpty()  && zipCodeShown && stateRequired)

        val autoCountrys = autoCountry
        val countryOk    = !autoCountrys.text.isNullOrEmpty() || !zipCodeShown
        val edtPostalCodes = edtPostalCode
        val postalOk     = !edtPostalCodes.text.isNullOrEmpty() || !zipCodeShown

        val emailOk: Boolean = if (emailRequired) {
            val edtEmails = edtEmail
            !edtEmails.text.isNullOrEmpty() && EmailValidator.isValid(edtEmail.text.toString())
        } else true

        val edtCreditCodes = edtCreditCode
        // The credit code is required only once the card is known to be UnionPay.
        val creditCodeOk = !(edtCreditCodes.text.isNullOrEmpty() && edtCardNumber.cardType == CardType.UNION_PAY)

        val enable: Boolean
        // Payfort is enabled even before saveItem exists; the safe call below then does nothing.
        if (payfort) {
            enable = true
        } else {
            enable = if (saveItem == null) {
                false
            } else {
                when {
                    // In hosted mode a valid email alone enables save. If the email check fails,
                    // the full card check runs instead, and its fields are hidden in hosted mode.
                    hostedPayment && emailOk -> true
                    else -> !edtCardHolder.text.isNullOrEmpty()
                         && !edtCardNumber.text.isNullOrEmpty()
                         && edtCardNumber.isValid
                         && !edtExpDate.text.isNullOrEmpty()
                         && edtExpDate.isValid()
                         && !edtCVV.text.isNullOrEmpty()
                         && edtCVV.isValid
                         && addressOk
                         && cityOk
                         && stateOk
                         && countryOk
                         && postalOk
                         && emailOk
                         && creditCodeOk
                }
            }
        }

        // Disabling the item blocks onOptionsItemSelected, which is the only entry point to a
        // confirmed submit.
        saveItem?.isEnabled = enable
    }

    // Called on focus loss and after the server flags UnionPay; red marks a number the widget
    // rejects.
    private fun validateCardNumber() {
        if (!edtCardNumber.isValid)
            edtCardNumber.setTextColor(Color.RED)
        else
            edtCardNumber.setTextColor(requireContext().getColorRes(R.color.text))
    }

    private fun validateExpDate() {
        if (!edtExpDate.isValid())
            edtExpDate.setTextColor(Color.RED)
        else
            edtExpDate.setTextColor(requireContext().getColorRes(R.color.text))
    }

    private fun validateCvv() {
        val isValid = edtCVV.isValid
        if (!isValid)
            edtCVV.setTextColor(Color.RED)
        else
            edtCVV.setTextColor(requireContext().getColorRes(R.color.text))
    }

    // ─────────────────────────────────────────────
    // Card field listeners (OnCardEventListener)
    // ─────────────────────────────────────────────

    override fun onFieldComplete(id: Int) {
        // Id 0 is the card number and 1 the expiry. Any other id moves focus to an editable
        // required email, otherwise to the address when shown, otherwise nowhere.
        when (id) {
            0 -> {
                // The card type is resolved before focus leaves the number, so the UnionPay
                // section can appear right away.
                setupCardType()
                edtExpDate.requestFocus()
            }
            1 -> edtCVV.requestFocus()
            else -> when {
                emailRequired && edtEmail.isEnabled -> edtEmail.requestFocus()
                zipCodeShown                        -> edtAddress.requestFocus()
            }
        }
    }

    override fun onFullText(type: CardType) {
        // The detected brand is passed on so the CVV widget can judge its own input.
        edtCVV.setCardType(type)
    }

    // ─────────────────────────────────────────────
    // Card type / UnionPay
    // ─────────────────────────────────────────────

    private fun setupCardType() {
        // The UnionPay section is hidden first. It is shown directly when the widget detected
        // UnionPay; otherwise the server is asked, but only for fleet tokens, and its answer
        // reaches applyCardTypeLayout through unionCheckResult.
        llForUnion.visibility = View.GONE
        if (edtCardNumber.cardType == CardType.UNION_PAY) {
            UiHelpersKt.showView(llForUnion)
        } else {
            val selectedToken = viewModel!!.getCardToken()
            if (PaymentMethod.fleetIds().contains(selectedToken)) {
                val params = HashMap<String, Any>()
                params["fleetId"]    = selectedToken
                params["cardNumber"] = edtCardNumber.cardNumber
                viewModel!!.checkUnion(params)
            }
        }
    }

    // Code 1 forces UnionPay and re-runs validation and the save state. Any other code shows the
    // zip section and hides the UnionPay section.
    private fun applyCardTypeLayout(returnCode: Int) {
        if (returnCode == 1) {
            UiHelpersKt.showView(llForUnion)
            edtCardNumber.setCardType(CardType.UNION_PAY)
            validateCardNumber()
            updateSubmitButton()
        } else {
            zipCodeShown = true
            UiHelpersKt.showView(clContainZipcode)
            UiHelpersKt.hideView(llForUnion)
        }
    }

    // ─────────────────────────────────────────────
    // Payment response handler
    // ─────────────────────────────────────────────

    private fun handlePaymentResponse(token: CreditToken?) {
        // No activity or no token means nothing to act on.
        val currentActivity = activity ?: return
        if (token == null) return

        if (token.returnCode == 200) {
            val response = token.response!!
            // A 200 reply with "3ds_url" is not final: the card is verified on a web page whose
            // "type" says whether the value is an address or HTML.
            if (response.has("3ds_url")) {
                val urlStr  = response.get("3ds_url").asString
                val typeStr = response.get("type").asString
                showThirdParty(urlStr, typeStr)
            } else {
                val creditCard = Gson().fromJson(response.toString(), CreditCard::class.java)
                // Edited card: saved locally with action 1. New card: it becomes default when
                // isCardValid is true, and then gets action 3 and a socket call; for example,
                // isCardValid = false leaves action 0 and default false.
                if (localToken != null) {
                    viewModel!!.saveCard(creditCard)
                    creditCard.setAction(1)
                } else {
                    creditCard.setCrossZone(crossZone)
                    val isCardValid = viewModel!!.isCardValid(creditCard)
                    creditCard.setDefault(isCardValid)
                    creditCard.setAction(0)
                    if (isCardValid) {
                        creditCard.setAction(3)
                        saveCardId(creditCard)
                    }
                }
                // False here means an email was required but the profile had none, so the typed
                // email is stored on the user.
                if (!setupEmailField()) {
                    viewModel!!.setUserEmail(edtEmail.text.toString())
                }
                val returnIntent = Intent()
                returnIntent.putExtra("cardAdded", creditCard)
                currentActivity.setResult(Activity.RESULT_OK, returnIntent)
                hideProgress()
                currentActivity.finish()
            }
            return
        }

        // 457 opens the OTP dialog. 468 opens the PIN step and 469 closes it and opens the code
        // step. 470 turns on the email requirement. 466 only marks the activity to close after the
        // toast.
        when (token.returnCode) {
            464, 461, 462 -> dismissDialog()
            466            -> shouldFinish = true
            457            -> showOtpDialog()
            458, 459       -> dismissDialog()
            468            -> showSmsDialog(true)
            469            -> { dismissDialog(); showSmsDialog(false) }
            470            -> {
                emailRequired = true
                setupEmailField()
                dismissDialog()
            }
            471, 472 -> dismissDialog()
        }

        if (token.returnCode != 200) {
            // Each code maps to a string resource shown as the base error.
            val errorMessage = getString(ErrorCode.getErrorCode(token.returnCode))
            val response = token.response

            // A non-empty server message is appended, so "A" with message "B" shows "A (B)";
            // otherwise only the base error is shown.
            if (response != null && response.has("message")) {
                val messageStr = response.get("message").asString
                if (messageStr.length > 0) {
                    currentActivity.showLongToast("%s (%s)".format(errorMessage, messageStr), true)
                } else {
                    currentActivity.showLongToast(errorMessage, false)
                }
            } else {
                currentActivity.showLongToast(errorMessage, false)
            }

            // Set by 466 or by reaching an allowed 3DS address, so these cases close the screen
            // after the toast.
            if (shouldFinish) {
                currentActivity.finish()
            }
        }
    }


    // ─────────────────────────────────────────────
    // Setup helpers
    // ─────────────────────────────────────────────

    private fun setupCardListeners() {
        val creditSetting = viewModel!!.getPaymentMethod("credit")
        // Falls back to Stripe with no credit setting; a setting with a null gateway makes the !!
        // below throw.
        val gateway = if (creditSetting != null) creditSetting.gateway else "Stripe"
        edtCardNumber.setListener(this, this, gateway!!)
        edtExpDate.setFullTextListener(this)
        edtCVV.setFullTextListener(this)
    }

    /**
     * Shows / hides the email row and returns false only when an email is required
     * but the user profile has none yet.
     */
    private fun setupEmailField(): Boolean {
        var emailExists = true

        if (emailRequired) {
            val email = viewModel!!.user?.email

            if (!email.isNullOrEmpty()) {
                emailExists = true
                edtEmail.isEnabled = false   // show but lock — email came from profile
                edtEmail.setText(email)
            } else {
                emailExists = false          // show but editable — user must type email
            }

            // The row is shown either locked with the profile email or editable for the user to
            // fill in.
            UiHelpersKt.showView(tilEmail)
        } else {
            emailExists = true               // gateway doesn't need email; treat as "done"
            UiHelpersKt.hideView(tilEmail)
        }

        return emailExists
    }

    // The saved-email result arrives through getErrorText; an empty value shows an error, and any
    // other value submits the card without the confirmation prompt.
    private fun saveEmailField(email: String?) {
        if (email == null || email.isEmpty()) {
            activity?.showLongToastFromResource(R.string.error_save_email, false)
        } else {
            submitCardData(null, false)
        }
    }

    // Only the SMS/OTP dialog held in smsDialog is closed, and only while it is showing.
    private fun dismissDialog() {
        val dialog = smsDialog
        if (dialog == null || !dialog.isShowing) return
        dialog.cancel()
    }

    // ─────────────────────────────────────────────
    // Submit card
    // ─────────────────────────────────────────────

    /**
     * Collects the form into a card request and submits it.
     *
     * [data3ds] carries the 3DS page URL or the entered code, null otherwise.
     * [showDialog] = true → ask for confirmation first when the gateway requires
     *   bank verification (not for hosted payments).
     */
    internal fun submitCardData(data3ds: String?, showDialog: Boolean) {
        val context  = activity ?: return
        val holder   = edtCardHolder.text.toString()
        // A null expiry becomes an empty string when the JSON is built.
        val expDate  = edtExpDate.getExpDateYear()
        val cvv      = edtCVV.text.toString()
        val address  = edtAddress.text.toString()
        val city     = edtCity.text.toString()
        val state    = edtState.text.toString()
        val postal   = edtPostalCode.text.toString()
        val number   = edtCardNumber.cardNumber
        val country  = autoCountry.text.toString()
        // Trimming removes leading and trailing spaces and control characters.
        val creditCode = edtCreditCode.text.toString().trim { it <= ' ' }
        val cardType = tvCreditType.text.toString().trim { it <= ' ' }

        // Email and name are added only when the current credit setting asks for them.
        val creditSetting = viewModel!!.getPaymentMethod("credit")
        val reqEmail      = creditSetting?.requireEmail ?: false
        val reqName       = creditSetting?.requireName  ?: false
        val gateway       = if (creditSetting != null) creditSetting.gateway else "Stripe"

        // Build card JSON — pass empty string for nullable fields
        val infoCard = ApiRequests.INSTANCE.buildCardJson(
                number, expDate ?: "", holder, postal, cvv, gateway ?: "", address, city, state, country
        )

        infoCard.put("isCrossZone", crossZone)
        // org.json removes a key that is put with null, so requests without 3DS data carry no
        // "data3ds" field.
        infoCard.put("data3ds", data3ds)

        // The credit type and code go along only for UnionPay cards.
        if (edtCardNumber.cardType == CardType.UNION_PAY) {
            infoCard.put("creditType", cardType)
            infoCard.put("creditCode", creditCode)
        }

        if (reqEmail) {
            infoCard.put("email", edtEmail.text.toString())
        }

        if (reqName) {
            val user     = viewModel!!.user
            val fullName = "%s %s".format(user?.firstName, user?.lastName)
            infoCard.put("name", fullName)
        }

        // The zone is included only when the view model reports cards are available.
        if (viewModel!!.isCardsAvailable) {
            infoCard.put("zoneId", zoneId)
        }

        // The confirmation snackbar appears only for a user-initiated, non-hosted submit with bank
        // verification on. Accept continues with the submission and cancel drops it; every other
        // path submits directly.
        if (showDialog && !hostedPayment) {
            if (creditSetting != null && creditSetting.bankVerification) {
                context.showDualActionSnackbarFromResource(
                        R.string.confirm_submit_card,
                        R.string.cancel,
                        R.string.accept,
                        false,
                        {}
                ) {
                    submitToStripe(holder, cvv, address, city, state, postal, number, country, gateway!!, infoCard)
                }
            } else {
                submitToStripe(holder, cvv, address, city, state, postal, number, country, gateway!!, infoCard)
            }
        } else {
            submitToStripe(holder, cvv, address, city, state, postal, number, country, gateway!!, infoCard)
        }
    }

    private fun submitToStripe(holder: String?, cvv: String?, address: String?, city: String?,
                               state: String?, postal: String?, number: String?,
                               country: String?, gateway: String,
                               infoCard: JSONObject) {
        // Every gateway other than Stripe, ignoring case, sends the card JSON to the backend
        // without a Stripe step.
        if (!gateway.equals("Stripe", true)) {
            sendCardInfo(infoCard)
            return
        }

        val context = activity ?: return

        if (TextUtils.isEmpty(publicKey)) {
            context.showLongToastFromResource(R.string.error_415, false)
            return
        }

        val token = pendingToken.orEmpty()

        // Stripe needs two passes: with no secret, the first pass only requests one from the view
        // model and ends. The secret comes back through the getClientSecret observer registered in
        // onViewCreated.
        if (token.isEmpty()) {
            viewModel?.getClientSecret(crossZone)
            return
        }

        val cardExpireDate = edtExpDate.getExpDate()
        // The Stripe client and the card JSON are kept in fields, because onActivityResult needs
        // both to finish the flow.
        PaymentConfiguration.init(context, publicKey!!)
        val stripeClient = Stripe(context, PaymentConfiguration.getInstance(context).publishableKey)
        stripe = stripeClient
        cardInfo = infoCard

        StripeHelper.confirmCardSetup(
            this@AddCardFragment, stripeClient,
            number, cvv, cardExpireDate!!,
            holder, zipCodeShown, address, postal, city, state, country, token
        ) { msg -> context.showLongToast(msg, false) }

    }

    @SuppressLint("InflateParams")
    private fun showCreditTypePicker() {
        // A non-cancelable dialog: only choosing an item or pressing cancel closes it, and
        // choosing an item also sets tvCreditType.
        val builder = (activity ?: return).createSnackbarBuilder()
        val view    = layoutInflater.inflate(R.layout.credit_type_dialog, null)
        val btnCancel = view.findViewById<Button>(R.id.btnCancel)!!
        creditTypeList = view.findViewById(R.id.rvCreditType)

        creditTypeList?.apply {
            layoutManager = CustomLayoutManager(context)
            adapter = CreditTypeAdapter(cardTypes) { item ->
                tvCreditType.setText(item)
                creditTypeDialog?.cancel()
            }
        }
        builder.setView(view)
        builder.setCancelable(false)
        creditTypeDialog = builder.create()
        btnCancel.setClickTrackingListener { creditTypeDialog?.cancel() }
        creditTypeDialog?.show()
    }

    private fun sendCardInfo(info: JSONObject) {
        try {
            // Every request sent from here carries this fixed "rv" value.
            info.put("rv", "4.6.5100")
            // No localToken means a new card and a create call; otherwise the token is added and
            // an update call is made.
            if (TextUtils.isEmpty(localToken)) {
                viewModel!!.createCreditToken(info)
            } else {
                info.put("localToken", localToken)
                viewModel!!.updateCreditToken(info)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    // ─────────────────────────────────────────────
    // SMS / OTP dialogs
    // ─────────────────────────────────────────────

    private fun showEmptyError() {
        // Shown when the 3DS web page fails to load.
        viewEmpty?.let { UiHelpersKt.showView(it) }
        imvEmpty?.setBackgroundResource(R.drawable.bg_empty_webview)
        tvNoTransaction?.text = getString(R.string.website_error)
    }

    // firstEnter = true is the PIN step, with a "next" button; false is the code step, with
    // "done". Confirm stays disabled until SmsCodeEnableLambda enables it, and
    // SendCodeClickListener handles the submit.
    private fun showSmsDialog(firstEnter: Boolean) {
        val context = activity ?: return
        val builder = context.createSnackbarBuilder()
        val customView = layoutInflater.inflate(R.layout.sms_verify_dialog, null, false)
        val edtSMSCode = customView.findViewById<EditText>(R.id.edtSMSCode)!!
        val txtConfirm = customView.findViewById<Button>(R.id.btn_confirm)!!

        txtConfirm.isEnabled = false
        val cancel = customView.findViewById<Button>(R.id.btn_cancel)!!
        builder.setCancelable(false)

        if (firstEnter) edtSMSCode.setHint(R.string.enter_pin)
        else edtSMSCode.setHint(R.string.enter_otp)

        edtSMSCode.addTextChangedCallback(SmsCodeEnableLambda(txtConfirm, edtSMSCode))

        txtConfirm.setClickTrackingListener(SendCodeClickListener(firstEnter, edtSMSCode, this, txtConfirm))

        cancel.setClickTrackingListener { smsDialog?.cancel() }

        txtConfirm.setText(if (firstEnter) getString(R.string.next) else getString(R.string.done))
        builder.setView(customView)
        // Stored in smsDialog so dismissDialog and the next return code can close it.
        smsDialog = builder.create()
        smsDialog!!.show()
    }

    // Shares the smsDialog layout and field with the SMS dialog but submits the code itself.
    private fun showOtpDialog() {
        val context = activity ?: return

        val builder = context.createSnackbarBuilder()
        val customView = layoutInflater.inflate(R.layout.sms_verify_dialog, null, false)
        val edtSMSCode = customView.findViewById<EditText>(R.id.edtSMSCode)!!
        val txtConfirm = customView.findViewById<Button>(R.id.btn_confirm)!!
        txtConfirm.isEnabled = false
        val cancel = customView.findViewById<Button>(R.id.btn_cancel)!!

        edtSMSCode.addTextChangedCallback(SmsCodeEnableLambdaAlt(txtConfirm, edtSMSCode))

        txtConfirm.setClickTrackingListener {
                val code = edtSMSCode.text.toString().trim { it <= ' ' }

                // The code is sent as data3ds without confirmation; the field is then cleared and
                // confirm stays disabled for 20000 ms (20 s) to block repeat submits.
                submitCardData(code, false)

                edtSMSCode.setText("")
                txtConfirm.isEnabled = false
                // re-enable the confirm button after 20 seconds
                txtConfirm.postDelayed(ConfirmReEnableRunnable(txtConfirm), 20000)
            }

        cancel.setClickTrackingListener { smsDialog?.cancel() }
        builder.setView(customView)
        smsDialog = builder.create()
        smsDialog!!.show()
    }

    // ─────────────────────────────────────────────
    // Third-party / HPP webview
    // ─────────────────────────────────────────────

    private fun showThirdParty(url: String, type: String) {
        // The form is replaced by the web view, and the save item is hidden so no second
        // submission starts during verification.
        UiHelpersKt.hideView(llCard)
        UiHelpersKt.showView(wvThirdParty)
        saveItem?.isVisible = false
        loadThirdPartyPage(url, type)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadThirdPartyPage(url: String, type: String) {
        UiHelpersKt.configureWebView(wvThirdParty)

        wvThirdParty.setWebViewClient(object : WebViewClient() {

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                if (url == null) return
                UiHelpersKt.showView(wvThirdParty)
                val lowerUrl = url.toLowerCase(Locale.US)
                // Once the page moves to one of the listed addresses, loading stops, the screen is
                // marked to close, and that address is submitted as data3ds.
                if (isAllowedUrl(lowerUrl)) {
                    shouldFinish = true
                    view?.stopLoading()
                    submitCardData(url, false)
                }
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                // A load error clears the web view and shows the empty-state message.
                wvThirdParty.resetView()
                showEmptyError()
            }
        })

        // For "form" the value is HTML markup, base64-encoded and loaded as data; any other type
        // is loaded as an address.
        if ("form".equals(type, true)) {
            val html = url.toByteArray(Charsets.UTF_8)
            val encoded = Base64.encodeToString(html, Base64.NO_PADDING)
            wvThirdParty.loadData(encoded, "text/html", "base64")
        } else {
            wvThirdParty.loadUrl(url)
        }
    }

    private fun isAllowedUrl(url: String): Boolean {

        // Values holding an html tag are rejected before the list is checked.
        if (url.contains("<html>")) return false

        // The match is a case-insensitive substring test, so an address with any path or query
        // after a listed base still counts.
        return arrayOf(
            "https://dispatch.rides.example",
            "https://dispatch.beta.rides-test.example",
            "https://dispatch-sea.rides.example",
            "https://dispatch-partner.rides.example",
            "https://dispatch.lab.rides-test.example",
            "https://dispatcher.lab.rides-test.example",
            "http://203.0.113.10:1337",
            "http://dispatch.local.rides-test.example"
        ).any { url.contains(it, ignoreCase = true) }
    }

    // ─────────────────────────────────────────────
    // Activity result (Stripe SCA)
    // ─────────────────────────────────────────────

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only after submitToStripe has created a client, which also stored cardInfo.
        stripe?.let { stripeClient ->
            StripeHelper.handleCardSetupResult(
                stripeClient, requestCode, data
            ) {
                viewModel?.hideLoading()
                // first == 0 means success: the JSON gets sca = true and a token object whose
                // "mId" is the returned id, and is then sent. Otherwise second picks the toast:
                // "RequiresPaymentMethod" shows error_911, and anything else shows server
                // unavailable.
                if (it.first == 0) {
                    cardInfo!!.put("sca", true)
                    cardInfo!!.put("token", JSONObject().put("mId", it.second))
                    sendCardInfo(cardInfo!!)
                } else {
                    if (it.second == "RequiresPaymentMethod") {
                        activity?.let { act ->
                            act.showLongToast(
                                this.getString(R.string.error_911),
                                true
                            )
                        }
                    } else {
                        activity?.let { act ->
                            act.showLongToast(
                                this.getString(R.string.error_server_unavailable),
                                true
                            )
                        }
                    }
                }
            }
        }
    }

    // ─────────────────────────────────────────────
    // Misc
    // ─────────────────────────────────────────────

    override fun onBackPressed(): Boolean {
        // Back still returns RESULT_OK, with a blank card with action -1, so the caller tells a
        // cancel apart by the action; returning true consumes the press.
        hideProgress()
        val creditCard = CreditCard()
        creditCard.setAction(-1)
        val returnIntent = Intent()
        returnIntent.putExtra("cardAdded", creditCard)
        activity?.setResult(Activity.RESULT_OK, returnIntent)
        activity?.finish()
        return true
    }

    private fun saveCardId(creditCard: CreditCard) {
        // Cards without an id are skipped; otherwise the id is sent over the socket to make the
        // card the default.
        if (TextUtils.isEmpty(creditCard.getId())) return
        val params = JSONObject()
        try {
            params.put("cardId", creditCard.getId())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        viewModel!!.callSocketSetDefaultCard(params)
    }

}
