/*
 * Runs a wallet top-up screen: the user enters an amount, picks a saved card or wallet entry from
 * a bottom sheet, and confirms a top-up request through the view model. Deposit limits come either
 * from the injected PaymentMethodInfo or, when that is absent, from getWalletInfo. showAmountHint
 * then asks the view model for the card list, default amounts and bonus, and LiveData observers
 * fill the form with the results. loadPaymentMethods merges saved cards and wallet entries into
 * the shared cards list, which drives the sheet, the selection and validation. Top-up responses
 * may open a third-party page or a card confirmation, and onActivityResult resubmits the request
 * or finishes the activity from their results.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.ralvalix.pegasus.ui.card.AddCardActivity
import com.ralvalix.pegasus.ui.home.HomeActivity
import com.ralvalix.pegasus.ui.third_party.ThirdPartyActivity
import com.mivitra.ashevilletaxi.R
import com.mivitra.lib.ui.CustomLayoutManager
import com.squareup.otto.Subscribe
import com.stripe.android.PaymentConfiguration
import com.stripe.android.Stripe
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.topup_frag.*
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Also serves as the item click listener of the payment method list, so the positions it receives
 * index into cards.
 */
class TopUpFragment @Inject constructor() : BaseFragment<TopupViewModel>(),
    RecyclerItemTouchListener.OnItemClickListener {
    /**
     * Set by injection when a caller already has the deposit limits; onViewCreated copies it into
     * config.
     */
    @Inject
    @JvmField
    var injectedConfig: PaymentMethodInfo? = null
    /**
     * Deposit limits in use. validateAmount, showBonusInfo and the Confirm button read it, so it
     * must be set before an amount is typed. It stays null until injection or walletInfoData
     * supplies it.
     */
    private var config: PaymentMethodInfo? = null
    /**
     * Null until the first loadPaymentMethods calls setupBottomSheet; before that,
     * collapseSheetIfExpanded only resets the title and returns false.
     */
    private var sheetBehavior: BottomSheetBehavior<*>? = null
    private var selectedCard: CreditCard? = null
    /**
     * True while the selected entry's cardType is the one that needs phone and email;
     * validateAmount then requires both fields.
     */
    private var razerPayActive = false
    /**
     * Becomes true on the first showSelectedCard and is never reset, so Confirm stays disabled
     * until some entry has been selected.
     */
    private var hasLoaded = false
    private var paymentAdapter: PaymentMethodsAdapter? = null
    /**
     * Add-card settings from the card list response. startAddCard does nothing until this is set,
     * and its publicKey initialises the card confirmation for return code 113.
     */
    private var addCardInfo: CardListResponse.PaymentConfig? = null
    /**
     * Set only on return code 113; once set, onActivityResult offers every result to
     * FragmentReplacer.handleResult first.
     */
    private var stripe: Stripe? = null
    /**
     * Pending bonus lookup timer; restartAmountTimer disposes of it before scheduling a new one.
     */
    private var amountDisposable: Disposable? = null
    /**
     * Saved cards plus wallet entries. The sheet adapter, the positions in onItemClick and the
     * single-entry auto-selection all index this list.
     */
    private var cards: ArrayList<CreditCard> = ArrayList()
    /**
     * Id that the adapter highlights. It is empty until a selection is made or until the sheet
     * fills it from selectedCard.
     */
    private var selectedCardId: String? = ""

    override fun getLayoutId(): Int {
        return R.layout.topup_frag
    }

    // The payment method list is a RecyclerView, not a ListView.
    private val lvPaymentMethods get() = requireView().findViewById<RecyclerView>(R.id.lvPaymentMethods)!!

    /**
     * Returns true only if the sheet was expanded and has just been collapsed; the title is reset
     * in either case.
     */
    fun collapseSheetIfExpanded(): Boolean {
        val wasOpen = sheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED
        if (wasOpen) sheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        setTitleText(getString(R.string.top_up))
        return wasOpen
    }

    private fun restartAmountTimer() {
        amountDisposable?.let { if (!it.isDisposed) it.dispose() }
        val text = edtAmount.text
        if (text.isNullOrEmpty()) return
        // Fetch the bonus once the amount has stayed unchanged for a second.
        amountDisposable = Observable.timer(1000L, TimeUnit.MILLISECONDS)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(Consumer<Long> { viewModel!!.getBonusTopUp(text.toString().toDouble()) }, ErrorPrinter)
    }

    private fun setConfirmEnabled(enabled: Boolean) {
        btnConfirm.setEnabled(enabled)
    }

    /**
     * Gates Confirm and colours the amount and email fields. Once the amount is non-empty, config
     * must be non-null. A lone "." is treated like an empty field because it would not parse. The
     * limits are inclusive: with a minimum of 10 and a maximum of 500, 500 is valid and 500.01 is
     * not.
     */
    private fun validateAmount() {
        val amountText = edtAmount.text.toString()
        if (amountText.isEmpty() || amountText == ".") {
            setConfirmEnabled(false)
            return
        }
        val amount = amountText.toDouble()
        val min = config!!.minimumDeposit!!.value
        val max = config!!.maximumDeposit!!.value
        val amountValid = amount in min..max
        // A phone number is required only while razerPayActive is set; otherwise any phone text
        // passes.
        val phoneOk = !(edtPhone.text.isNullOrEmpty() && razerPayActive)
        // Evaluates as (non-empty and valid) or not razerPayActive, so while that flag is off any
        // email text counts as valid and is shown in the normal colour.
        val emailOk = !edtEmail.text.isNullOrEmpty() && EmailValidator.isValid(edtEmail.text.toString()) || !razerPayActive
        // hasLoaded keeps Confirm off until a payment entry has been shown.
        setConfirmEnabled(amountValid && hasLoaded && phoneOk && emailOk)

        if (amountValid) {
            tilAmount.setHintTextAppearance(R.style.HintText)
            edtAmount.setTextColor(ContextCompat.getColor(requireContext(), R.color.text))
        } else {
            edtAmount.setTextColor(ContextCompat.getColor(requireContext(), R.color.red_3))
            tilAmount.setHintTextAppearance(R.style.HintTextInvalid)
        }
        if (emailOk) {
            edtEmail.setTextColor(ContextCompat.getColor(requireContext(), R.color.text))
            tilEmail.setHintTextAppearance(R.style.HintText)
        } else {
            edtEmail.setTextColor(ContextCompat.getColor(requireContext(), R.color.red_3))
            tilEmail.setHintTextAppearance(R.style.HintTextInvalid)
        }
    }

    /**
     * Returns the first price whose currencyISO equals viewModel.fleetCurrency, or null if none
     * does. The outer loop only repeats the same search, so the result does not depend on the list
     * order beyond the first match.
     */
    private fun pickCurrency(prices: ArrayList<Price>): Price? {
        var currency: Price? = null
        for (price in prices) {
            val matches = ArrayList<Price>()
            for (p in prices) {
                if (viewModel!!.getFleetCurrency() == p.currencyISO) matches.add(p)
            }
            currency = matches.firstOrNull()
        }
        return currency
    }

    /**
     * Applies selectedCard to the form, so it must run with selectedCard set and a non-null
     * cardMask. hasLoaded is set before validateAmount so that this call can already enable
     * Confirm. For a wallet entry, if the view model has no pax wallet method, it returns early
     * and leaves the mask, the icon and the phone and email fields unchanged.
     */
    private fun showSelectedCard() {
        hasLoaded = true
        validateAmount()
        // Type 6 marks a wallet payment method.
        if (selectedCard?.type == null || 6 != selectedCard?.type) {
            UiHelpersKt.hideView(tvDiscountExtra)
        } else {
            val wallet = viewModel!!.getPaxWalletPaymentMethod()
            if (wallet == null) return
            val msg = selectedCard?.gateway
            val fee = wallet.chargeExtraAmount.toString()
            when {
                // The discount and extra strings take the fee and the gateway in opposite argument
                // order.
                wallet.chargeExtraType == "discount" -> {
                    UiHelpersKt.showView(tvDiscountExtra)
                    tvDiscountExtra.setText(getString(R.string.topup_wallet_charge_discount_fee, fee, msg))
                }
                wallet.chargeExtraType == "extra" -> {
                    UiHelpersKt.showView(tvDiscountExtra)
                    tvDiscountExtra.setText(getString(R.string.topup_wallet_charge_extra_fee, msg, fee))
                }
                else -> UiHelpersKt.hideView(tvDiscountExtra)
            }
        }
        val mask = selectedCard?.cardMask!!
        // Wallet entries and masks of four characters or fewer are shown whole; any other mask
        // keeps only its last four characters, so a mask ending in 4242 becomes *4242.
        if (selectedCard?.type != null && 6 == selectedCard?.type || mask.length <= 4) {
            tvCardMask.text = mask
        } else {
            tvCardMask.text =
                String.format(Locale.US, "*%s", mask.takeLast(4))
        }
        if (selectedCard?.isSupportMethod == true) {
            // The logo address is the getCurrencyCode() value with the entry's logo appended.
            val logoUrl = viewModel!!.getCurrencyCode() + selectedCard?.logo
            Glide.with(context).load(logoUrl).into(imvCardType)
        } else {
            imvCardType.setImageDrawable(requireActivity().getCardIconDrawable(selectedCard?.cardType))
        }
        // The phone and email fields appear, marked as required, only for this cardType. The phone
        // field takes walletConfig.phone in preference to the formatted full number when both
        // exist.
        if (selectedCard?.cardType.equals("razerpay")) {
            razerPayActive = true
            UiHelpersKt.showView(tilPhone)
            UiHelpersKt.showView(tilEmail)
            val walletConfig = viewModel!!.getConfig()
            tilPhone.hint = getString(R.string.phone) + " *"
            tilEmail.hint = getString(R.string.email) + " *"
            edtPhone.setText(walletConfig?.phoneFormat?.full ?: "")
            if (!walletConfig?.phone.isNullOrEmpty()) edtPhone.setText(walletConfig?.phone)
            edtEmail.setText(walletConfig?.email ?: "")
        } else {
            razerPayActive = false
            UiHelpersKt.hideView(tilPhone)
            UiHelpersKt.hideView(tilEmail)
        }
    }

    /**
     * Builds a new adapter each time it is called, and adds the touch listener only when the
     * RecyclerView has no adapter yet. With no cards it does nothing.
     */
    private fun showCardList() {
        if (cards.isNotEmpty()) {
            val cardsArr = cards
            val selectedId = selectedCardId
            val currencyCode = viewModel!!.getCurrencyCode()
            paymentAdapter = PaymentMethodsAdapter(cardsArr, selectedId, currencyCode)
            lvPaymentMethods.layoutManager = CustomLayoutManager(lvPaymentMethods.context)
            // After the first call the adapter is already set, so this step is skipped and touch
            // listeners do not pile up with each rebuild.
            if (lvPaymentMethods.adapter == null) lvPaymentMethods.addOnItemTouchListener(RecyclerItemTouchListener(lvPaymentMethods.context, this, lvPaymentMethods))
            lvPaymentMethods.adapter = paymentAdapter
        }
    }

    /**
     * Shows the inclusive limits as the amount hint, then starts the three view-model loads whose
     * observers fill the card list, the default amount buttons and the bonus. The first bonus
     * request is made with no amount.
     */
    private fun showAmountHint(info: PaymentMethodInfo) {
        val min = info.minimumDeposit!!
        val minFormatted = FormatUtils.formatCurrency(min.currencyISO, min.value)
        val max = info.maximumDeposit!!
        val maxFormatted = FormatUtils.formatCurrency(max.currencyISO, max.value)
        tilAmount.hint = getString(R.string.amount_min_max_x, minFormatted, maxFormatted)
        viewModel!!.loadListCard()
        viewModel!!.getValueDefault()
        viewModel!!.getBonusTopUp(null)
    }

    /**
     * A positive bonus is shown against the typed amount, which falls back to 0.0 when the text
     * does not parse; for example, an entry of 50 with a bonus of 5 puts both values into the
     * pay_x_get_x text. Both values are formatted in the minimum deposit's currency.
     */
    private fun showBonusInfo(response: BonusTopUpResponse) {
        if (response.bonus > 0) {
            val currency = config?.minimumDeposit!!.currencyISO
            val topUpAmount = FormatUtils.formatCurrency(currency, edtAmount.text.toString().toDoubleOrNull() ?: 0.0)
            val bonusAmount = FormatUtils.formatCurrency(currency, response.bonus)
            tvBonusAmount.text = HtmlCompat.fromHtml(getString(R.string.pay_x_get_x, topUpAmount, bonusAmount), 63)
            UiHelpersKt.showView(tvBonusAmount)
        } else {
            UiHelpersKt.hideView(tvBonusAmount)
        }
        if (response.description.isNotEmpty()) {
            UiHelpersKt.showView(tvDescription)
            tvDescription.text = response.description
        } else {
            UiHelpersKt.hideView(tvDescription)
        }
        if (response.banner.isNotEmpty()) {
            Glide.with(context).load(response.banner).asBitmap().into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(bitmap: Bitmap?, transition: GlideAnimation<in Bitmap>?) {
                    if (bitmap == null) return
                    UiHelpersKt.showView(imvBanner)
                    // The banner spans the full screen width at a third of that in height, so a
                    // width of 1080 pixels gives a height of 360. The bitmap is set as the
                    // background, so it stretches to fill that box.
                    val screenWidth = Resources.getSystem().displayMetrics.widthPixels
                    val bannerHeight = screenWidth / 3
                    imvBanner.layoutParams.height = bannerHeight
                    imvBanner.layoutParams.width = screenWidth
                    val banner = BitmapDrawable(resources, bitmap)
                    imvBanner.setBackgroundDrawable(banner)
                }
            })
        } else {
            UiHelpersKt.hideView(imvBanner)
        }
    }

    /**
     * Rebuilds the payment entries from a card list response. Saved cards replace cards only when
     * the credit method exists and is active and the wallet details allow credit; otherwise the
     * previous list is kept. When wallet payment is allowed, wallet entries are then appended for
     * the recognised gateways. It ends by setting up the sheet and, when exactly one entry
     * results, selecting it.
     */
    private fun loadPaymentMethods(data: CardListResponse?) {
        if (data == null) return
        addCardInfo = data.addCard
        val walletDetails = viewModel!!.getWalletDetails()
        // Missing wallet details count as allowing neither cards nor wallet payment.
        val allowCards = walletDetails?.viaCredit ?: false
        val allowWallet = walletDetails?.viaWallet ?: false

        if (viewModel!!.getCreditPaymentMethod() != null && viewModel!!.getCreditPaymentMethod()!!.isActive && allowCards) {
            UiHelpersKt.showView(tvAddNewCard)
            val list = data.cards ?: ArrayList()
            CreditCard.Companion.removeCorporate(false, list)
            cards = list
        } else {
            UiHelpersKt.hideView(tvAddNewCard)
        }

        val methods = viewModel!!.getPaymentMethods()
        if (methods != null) {
            if (!allowCards) {
                val filtered = ArrayList<PaymentMethod>()
                for (method in methods) {
                    if (!method.type.equals("credit", ignoreCase = false)) filtered.add(method)
                }
            }
            if (allowWallet) {
                for (method in methods) {
                    // Each recognised gateway becomes a type 6 entry whose id, holder, mask and
                    // card type all carry the gateway name.
                    if (method.type!!.equals("PaxWallet", ignoreCase = true) && method.gateway.equals("GCash")) {
                        val card = CreditCard()
                        card.type = 6
                        card.gateway = "GCash"
                        card.id = "GCash"
                        card.cardHolder = "GCash"
                        card.cardMask = "GCash"
                        card.cardType = "GCash"
                        cards.add(card)
                    }
                    if (method.type!!.equals("PaxWallet", ignoreCase = true) && method.gateway.equals("TnG")) {
                        val card = CreditCard()
                        card.type = 6
                        card.gateway = "TnG"
                        card.id = "TnG"
                        card.cardHolder = "TnG"
                        card.cardMask = "TnG"
                        card.cardType = "TnG"
                        cards.add(card)
                    }
                    // This gateway yields one entry per supported method, ordered by index, and
                    // each entry has the cardType that turns on the phone and email fields. With
                    // no supported methods, a single generic entry is added instead.
                    if (method.type!!.equals("PaxWallet", ignoreCase = true) && method.gateway.equals("MOLPay")) {
                        val supported = method.supportedMethods
                        if (supported != null && supported.isNotEmpty()) {
                            if (supported.size > 1) supported.sortWith(Comparator { a, b -> compareValues(a.index, b.index) })
                            for (sm in supported) {
                                val card = CreditCard()
                                card.type = 6
                                card.gateway = method.gateway
                                card.id = sm.name
                                card.cardHolder = sm.name
                                card.cardMask = sm.name
                                card.cardType = "razerpay"
                                card.logo = sm.logo
                                card.parameter = sm.parameter
                                card.isSupportMethod = true
                                cards.add(card)
                            }
                        } else {
                            val fallback = CreditCard()
                            fallback.type = 6
                            fallback.gateway = method.gateway
                            fallback.id = "razerpay"
                            fallback.cardHolder = "Razer Pay"
                            fallback.cardMask = "Razer Pay"
                            fallback.cardType = "razerpay"
                            cards.add(fallback)
                        }
                    }
                }
            }
        }
        setupBottomSheet()
        // Only a single entry is selected automatically; with several, the user must choose from
        // the sheet, and Confirm stays off until then.
        if (cards.size == 1) {
            selectedCard = cards[0]
            selectedCardId = cards[0].id
            showSelectedCard()
        }
    }

    @SuppressLint("InflateParams")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)

        // With an injected config, loading starts at once; otherwise the amount field stays locked
        // until walletInfoData supplies the limits.
        if (injectedConfig != null && injectedConfig.hashCode() != 0) {
            config = injectedConfig
            showAmountHint(config!!)
        } else {
            edtAmount.setEnabled(false)
            viewModel!!.getWalletInfo()
        }

        setConfirmEnabled(false)

        tvAddNewCard.setClickTrackingListener {
            // With no entries, the sheet is collapsed before the add-card screen opens.
            if (cards.size == 0) collapseSheetIfExpanded()
            startAddCard()
        }

        // Only validateAmount enables Confirm, and it does so only after the amount has parsed
        // within the limits. Wallet entries go through topupByWallet with the pax wallet value and
        // currency, email, phone, gateway and parameter; any other entry uses topup with its
        // localToken. The empty first argument is the third-party URL, which onActivityResult
        // fills when it resubmits.
        btnConfirm.setClickTrackingListener {
            val amount = edtAmount.text.toString().toDouble()
            if (selectedCard?.type != null && 6 == selectedCard?.type) {
                viewModel!!.topupByWallet("", amount, config?.paxWallet?.value ?: 0.0,
                    config?.paxWallet?.currencyISO ?: "",
                    null, edtEmail.text.toString().trim(), edtPhone.text.toString().trim(),
                    selectedCard?.gateway, selectedCard?.parameter)
            } else {
                viewModel!!.topup("", "credit", amount, selectedCard?.localToken ?: "")
            }
        }

        // Amount edits both restart the bonus debounce and revalidate; email and phone edits only
        // revalidate.
        edtAmount.addTextChangedCallback {
            restartAmountTimer()
            validateAmount()
        }
        edtEmail.addTextChangedCallback { validateAmount() }
        edtPhone.addTextChangedCallback { validateAmount() }

        viewModel!!.listCardData.observe(viewLifecycleOwner, Observer<CardListResponse?> {
            loadPaymentMethods(it)
        })
        // Results of topup go to handleAddCardResult, and results of topupByWallet go to
        // handleTopUpResult.
        viewModel!!.topupData.observe(viewLifecycleOwner) { handleAddCardResult(it) }
        viewModel!!.topupByWalletData.observe(viewLifecycleOwner) { handleTopUpResult(it) }
        viewModel!!.walletInfoData.observe(viewLifecycleOwner) {
            if (it != null) {
                config = it.response
                showAmountHint(config!!)
                edtAmount.setEnabled(true)
            }
        }
        viewModel!!.bonusTopUpData.observe(viewLifecycleOwner) {
            if (it != null) showBonusInfo(it)
        }
        // Each default value becomes an equally weighted button in llDefaultValue that shows the
        // fleet-currency price truncated to an integer, so 25.9 shows as 25. A price that is
        // missing or truncates to 0 hides the whole row, but a later positive item shows it again;
        // with values of 20 and then 0, the row ends hidden.
        viewModel!!.valueDefaultData.observe(viewLifecycleOwner) { defaults ->
            if (defaults != null && defaults.size > 0) {
                for (item in defaults) {
                    UiHelpersKt.showView(llDefaultValue)
                    val params = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, 1.0f
                    )
                    params.setMarginEnd(20)
                    val view = layoutInflater.inflate(R.layout.default_value_view, null, false)
                    view.layoutParams = params
                    val currency = pickCurrency(item.values!!)
                    val value = currency?.value?.toInt()
                    if (value != null && value > 0) {
                        (view as android.widget.TextView).text = value.toString()
                        llDefaultValue.addView(view)
                        view.setClickTrackingListener { clicked ->
                            val textView = clicked as android.widget.TextView
                            // Tapping a button copies its number into the amount field and moves
                            // the cursor to the end.
                            edtAmount.setText(textView.text.toString())
                            edtAmount.setSelection(textView.text.length)
                        }
                    } else {
                        UiHelpersKt.hideView(llDefaultValue)
                    }
                }
            }
        }
    }

    /**
     * Called on every loadPaymentMethods, replacing the previous click and sheet listeners.
     * Tapping the card icon opens the add-card screen when there are no entries; otherwise it
     * toggles the sheet, updates the title and rebuilds the list. The keyboard is hidden in every
     * case.
     */
    private fun setupBottomSheet() {
        val sheet = BottomSheetBehavior.from(cdlPaymentMethod)
        sheetBehavior = sheet

        imvCardType.setClickTrackingListener {
            if (cards.isEmpty()) {
                startAddCard()
            } else {
                if (sheet.state == BottomSheetBehavior.STATE_EXPANDED) {
                    sheet.state = BottomSheetBehavior.STATE_COLLAPSED
                    setTitleText(getString(R.string.top_up))
                } else {
                    sheet.state = BottomSheetBehavior.STATE_EXPANDED
                    setTitleText(getString(R.string.select_payment_method))
                }
                // Falls back to the current selection so that the rebuilt list highlights it.
                if (selectedCardId == null || selectedCardId?.length == 0) selectedCardId = selectedCard?.id
                showCardList()
            }
            hideKeyboard()
        }

        // Whenever the sheet collapses, by any means, the title is reset. collapseSheetIfExpanded
        // returns false here because the state is already collapsed, and any throwable it raises
        // is swallowed.
        sheet.setBottomSheetListener { newState ->
            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                try { collapseSheetIfExpanded() } catch (ignored: Throwable) {}
            }
        }
    }

    /**
     * Opens the add-card screen under request code 101. It does nothing until a card list response
     * has set addCardInfo. It shows error_415 if there is no credit method, or if that method's
     * gateway is Stripe and no public key is configured.
     */
    private fun startAddCard() {
        val config = addCardInfo ?: return
        val wallet = viewModel!!.getCreditPaymentMethod()
        if (wallet == null) {
            activity?.showLongToastFromResource(R.string.error_415, false)
            return
        }
        if (wallet.gateway == "Stripe" && config.publicKey.isNullOrEmpty()) {
            requireActivity().showLongToastFromResource(R.string.error_415, false)
            return
        }
        val request = CardData(config, false)
        startActivityForResult(AddCardActivity.createIntent(requireContext(), request), 101)
    }

    /**
     * Handles topupByWallet results by return code. A 200 with a URL opens the third-party page
     * under request code 102, and a 200 without one posts a PROCESSING event and finishes. A 518
     * does the same with the transaction id when one is present, a 522 posts CLOSE and finishes,
     * and a 525 shows a server-unavailable snackbar. Any other code shows the mapped error text as
     * a toast, followed by the server message in parentheses when there is one.
     */
    private fun handleTopUpResult(response: TopupResponse?) {
        if (response == null) return
        when (response.returnCode) {
            200 -> {
                if (response.response != null && !response.response!!.url.isNullOrEmpty()) {
                    startActivityForResult(
                        ThirdPartyActivity.newIntent(requireContext(), response.response!!.url, response.response!!.type),
                        102
                    )
                } else {
                    activityNavigator.post(TopupEvent(true, TopupEvent.TopupEventStatus.PROCESSING))
                    requireActivity().finish()
                }
            }
            518 -> {
                if (response.response != null && !response.response!!.transactionId.isNullOrEmpty()) {
                    activityNavigator.post(TopupEvent(false, TopupEvent.TopupEventStatus.PROCESSING, response.response!!.transactionId))
                    requireActivity().finish()
                }
            }
            522 -> {
                if (response.response != null) {
                    activityNavigator.post(TopupEvent(false, TopupEvent.TopupEventStatus.CLOSE))
                    requireActivity().finish()
                }
            }
            525 -> activity?.showSnackbarFromResource(R.string.error_server_unavailable)
            else -> {
                if (response.response?.message == null) {
                    requireActivity().showToastFromResource(ErrorCode.getErrorCode(response.returnCode), true)
                } else {
                    val msg = getString(ErrorCode.getErrorCode(response.returnCode)) + " (" + response.response?.message + ')'
                    requireActivity().showToast(msg, true)
                }
            }
        }
    }

    /**
     * Handles topup results. Code 113 starts a card payment confirmation: it needs
     * addCardInfo.publicKey and a clientSecret in the response, initialises the payment
     * configuration with the key, and keeps the Stripe instance so that onActivityResult can route
     * the outcome. Code 200 opens the third-party page or finishes with a success event whose
     * status is null, and 522 closes the screen. Any other code shows a snackbar only when the
     * mapped error text is non-empty.
     */
    private fun handleAddCardResult(response: TopupResponse?) {
        if (response == null) return
        when (response.returnCode) {
            113 -> {
                val key = addCardInfo?.publicKey
                if (key.isNullOrEmpty()) {
                    requireActivity().showLongToastFromResource(R.string.error_415, false)
                    return
                }
                PaymentConfiguration.Companion.init(requireActivity(), key)
                stripe = Stripe(requireContext(), PaymentConfiguration.Companion.getInstance(requireActivity()).publishableKey)
                FragmentReplacer.confirmPayment(this, stripe!!, response.response!!.clientSecret!!)
            }
            200 -> {
                val url = response.response?.url
                if (!url.isNullOrEmpty())
                    startActivityForResult(
                        ThirdPartyActivity.newIntent(requireContext(), url, response.response?.type),
                        102
                    )
                else {
                    activityNavigator.post(TopupEvent(true, null))
                    requireActivity().finish()
                }
            }
            522 -> {
                if (response.response != null) {
                    activityNavigator.post(TopupEvent(false, TopupEvent.TopupEventStatus.CLOSE))
                    requireActivity().finish()
                }
            }
            else -> {
                var message = getString(ErrorCode.getErrorCode(response.returnCode))
                if (message.isNotEmpty()) {
                    if (!TextUtils.isEmpty(response.response?.message)) {
                        message = String.format("%s (%s)", message, response.response?.message)
                    }
                    activity?.let { it.showSnackbar(message) }
                }
            }
        }
    }

    /**
     * Otto event handler: a NOTIFY status opens HomeActivity and finishes the current activity,
     * and other statuses are ignored.
     */
    @Subscribe
    fun onTopUpStatus(event: TopupEvent) {
        if (event.status == TopupEvent.TopupEventStatus.NOTIFY) {
            activity?.startActivity(Intent(requireActivity(), HomeActivity::class.java))
            activity?.finish()
        }
    }

    /**
     * position indexes cards, the same list the adapter was built from. selectedCardId is updated
     * after showSelectedCard, and then the sheet is closed.
     */
    override fun onItemClick(view: View, position: Int) {
        selectedCard = cards[position]
        showSelectedCard()
        selectedCardId = selectedCard!!.id
        collapseSheetIfExpanded()
    }

    override fun onItemLongClick(view: View, position: Int) {}

    /**
     * While a Stripe instance exists, every result is offered to FragmentReplacer.handleResult
     * first. Its callback finishes with PROCESSING when result.first is 0; otherwise it toasts
     * result.second when that is non-empty. Only RESULT_OK (-1) results continue from there. Code
     * 101 adds the returned card, and code 102 resubmits the same top-up as Confirm, now passing
     * the URL returned by the third-party page.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val stripeRef = stripe
        if (stripeRef != null) {
            FragmentReplacer.handleResult(stripeRef, requestCode, data) { result ->
                if (result.first == 0) {
                    activityNavigator.post(TopupEvent(false, TopupEvent.TopupEventStatus.PROCESSING))
                    requireActivity().finish()
                } else {
                    if (result.second != null && result.second!!.isNotEmpty()) {
                        activity?.let { it.showLongToast(result.second!!, true) }
                    }
                }
            }
        }
        if (resultCode != -1) return
        when (requestCode) {
            101 -> {
                // The add-card screen returns the new card under the cardAdded extra.
                val newCard = data?.getSerializableExtra("cardAdded") as CreditCard
                addNewCard(newCard)
            }
            102 -> {
                val url3rd = data?.getSerializableExtra("new3rdUrl") as String
                if (selectedCard?.type != null && 6 == selectedCard?.type) {
                    viewModel!!.topupByWallet(url3rd, edtAmount.text.toString().toDouble(),
                        config?.paxWallet?.value ?: 0.0,
                        config?.paxWallet?.currencyISO ?: "",
                        null, edtEmail.text.toString().trim(), edtPhone.text.toString().trim(),
                        selectedCard?.gateway, selectedCard?.parameter)
                } else {
                    viewModel!!.topup(url3rd, "credit",
                        edtAmount.text.toString().toDouble(), selectedCard?.localToken ?: "")
                }
            }
        }
    }

    /**
     * Actions 0 (a new card) and 3 (a new card that became the default) add a card. New cards go
     * to the front of the list. The first card is also selected, while later ones refresh the sheet.
     */
    fun addNewCard(card: CreditCard) {
        if (card.action == 0 || card.action == 3) {
            if (cards.size == 0) {
                selectedCard = card
                cards.add(0, card)
                // showSelectedCard needs the new card to carry a non-null cardMask.
                showSelectedCard()
            } else {
                cards.add(0, card)
                showCardList()
            }
        }
    }

    companion object
}
