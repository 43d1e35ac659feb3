/*
 * Runs the screen where a delivery order is put together and placed. The user picks a vehicle
 * type, builds the rows for sender, pickup point and recipients, then chooses payment, promo and
 * pickup time. Most order state lives in DeliveryViewModel. onViewCreated subscribes to its
 * LiveData, and the callbacks redraw the rows, fare and promo label, or send navigation payloads
 * on to dialogs, error messages and the Stripe or Vipps payment steps. A location edit goes out
 * through checkServiceType and comes back on the change-location LiveData. renderLocations writes
 * it into the view model's slots, redraws every row, and then asks for a new fare or a new promo
 * list. feeMode carries the cash or card choice inside the payment sheet, from the fee rows to its
 * Apply button.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.TimePicker
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mivitra.ashevilletaxi.R
import com.ralvalix.pegasus.ui.book.detail.MyBookDetailActivity
import com.ralvalix.pegasus.ui.card.AddCardActivity
import com.ralvalix.pegasus.ui.promo.PromoActivity
import com.squareup.otto.Subscribe
import com.stripe.android.PaymentConfiguration
import com.stripe.android.Stripe
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import javax.inject.Inject

/**
 * The constructor is injected and takes no arguments. viewModel comes from BaseFragment and is
 * read with !! everywhere, so every handler and callback here needs it to be set.
 */
class PlaceOrderFragment @Inject constructor() : BaseFragment<DeliveryViewModel>() {

    /**
     * The dialog for typing a promo code. It is kept so applyPromoResult can cancel it once the
     * server has answered the check.
     */
    private var promoDialog: AlertDialog? = null
    /**
     * The bottom sheet that lists loaded promos. applyPromoResult checks whether it is showing to
     * decide between adding a newly entered code to its list and applying the code at once.
     */
    private var promoSheet: BottomSheetDialog? = null
    /**
     * The adapter behind promoSheet. onPromosLoaded makes a new one each time it opens the sheet,
     * and applyPromoResult adds to it with !!, which needs the sheet to have been built.
     */
    private var promoAdapter: PromoSelectionAdapter? = null
    /**
     * The last list passed to onPromosLoaded. findPromoByCode reads it with !!, so a list must
     * arrive before a code lookup.
     */
    private var promos: List<CityInfo>? = null
    /**
     * renderLocations sets this just before it requests the promo list. onPromosLoaded then picks
     * a promo by itself instead of showing the sheet, and clears the flag after that single use.
     */
    private var promoFromFcm: Boolean = false

    /**
     * The fee choice in the payment sheet: -1 means none yet, 0 cash by recipient, 1 cash by
     * sender, and 2 a card from the list. The Apply handler reads it to decide which card to
     * select.
     */
    private var feeMode = -1
    /**
     * The open payment sheet. showPaymentMethods cancels it before building a new one, so
     * reopening the sheet, for example after a card is added, does not stack two sheets.
     */
    private var paymentDialog: Dialog? = null
    /**
     * Built in confirmStripePayment. While it is null, onActivityResult skips the Stripe result
     * handling.
     */
    private var stripe: com.stripe.android.Stripe? = null

    /**
     * Opens a dialog for typing a promo code. Apply sends the raw text to addPromoCode, and the
     * answer comes back through the promo-checked LiveData into applyPromoResult, which closes the
     * dialog. Does nothing when the fragment has no activity.
     */
    @SuppressLint("InflateParams")
    private fun showPromoCodeDialog() {
        val context = activity ?: return
        val builder = context.createSnackbarBuilder()
        val view = layoutInflater.inflate(R.layout.promo_add_dialog, null)
        val etPromoCode = view.findViewById<EditText>(R.id.edtPromoCode)!!
        val clearspace = view.findViewById<ImageButton>(R.id.imv_clear)!!
        val yesButton = view.findViewById<Button>(R.id.btnApply)!!
        val noButton = view.findViewById<Button>(R.id.btnCancel)!!

        builder.setView(view)
        promoDialog = builder.create()

        etPromoCode.addTextChangedCallback(ApplyButtonToggle(yesButton, clearspace))

        yesButton.setClickTrackingListener {
            // The dialog stays open here; it closes only when applyPromoResult handles the
            // server's answer, so a rejected code leaves the text there to edit.
            viewModel!!.addPromoCode(etPromoCode.text.toString(), requireContext())
        }

        noButton.setClickTrackingListener {
            // The current dialog tracked by UiHelpersKt is dismissed before this one is cancelled,
            // so both close.
            UiHelpersKt.dismissCurrentDialog()
            promoDialog?.cancel()
        }

        clearspace.setClickTrackingListener(PromoCodeClearer(etPromoCode))

        // The keyboard is requested before show() so the code field can be typed into straight
        // away.
        showKeyboard(etPromoCode)

        promoDialog?.show()
    }

    /**
     * Returns the wallet entry in the trip's card list that matches the order currency, or null
     * when no card list is loaded. The payment sheet gives this to its adapter as the amount.
     */
    private fun buildLocationModel(): Price? {
        return viewModel!!.tripViewModel.cardList?.findWallet(viewModel!!.currency)
    }

    /**
     * When the event bus delivers a chosen promo, it is applied straight away, fare request
     * included, with no server check first.
     */
    @Subscribe
    fun onPromoSelected(promo: CityInfo) {
        applyPromo(promo)
    }

    @Subscribe
    fun onPromoCleared(model: PromoClearEvent) {
        // The clear event carries no data; it removes the promo through the same path with null.
        applyPromo(null)
    }

    @Subscribe
    fun onDeliveryEvent(event: DeliveryBusEvent) {
        // Delivery bus events are handled entirely in the view model, which also gets a context.
        viewModel!!.handleBusEvent(requireContext(), event)
    }

    /**
     * Reacts to a new promo list in one of two modes. In FCM mode, set by renderLocations, it
     * picks a promo without asking the user and returns. In normal mode, an empty or null list
     * opens the code dialog, and any other list opens a bottom sheet of prepared promos with the
     * current promo already highlighted.
     */
    @SuppressLint("InflateParams")
    private fun onPromosLoaded(list: List<CityInfo>?) {
        promos = list

        if (promoFromFcm) {
            val promoCode = requireActivity().intent.getStringExtra("PromoFromFCMDelivery")
            val available = mutableListOf<CityInfo>()
            // FCM mode needs a non-null list, because it goes through list!!. Only promos whose
            // customer type is "referral" are kept.
            for (item in list!!) {
                val type = item.promoCustomerType
                // Lowercasing with Locale.US lets "Referral" and "REFERRAL" match whatever the
                // device locale is.
                if (type != null && type.lowercase(Locale.US) == "referral") {
                    available.add(item)
                }
            }
            val promo = PromoLists.prepare(available)
            if (promo.isNotEmpty()) {
                // The first referral promo after PromoLists.prepare is sent for checking with
                // fixedValue set, and its customer type is copied to the view model.
                setPromoSelection(promo[0], fixedValue = true)
                viewModel!!.customerType = promo[0].promoCustomerType
            } else if (promoCode != null && promoCode.isNotEmpty()) {
                findPromoByCode(promoCode)
            } else {
                viewModel!!.callEta(requireContext())
            }
            // Cleared so that the next promo list, for example one reloaded by the user, opens the
            // normal sheet.
            promoFromFcm = false
            return
        }

        if (list.isNullOrEmpty()) {
            showPromoCodeDialog()
        } else {
            val promos = PromoLists.prepare(list)
            val selectedPromo = viewModel!!.promo
            // Finds the current promo in the prepared list by equals. It gives -1 when no promo is
            // set or the promo is not in the list, and then nothing is highlighted.
            val position = if (selectedPromo != null) promos.indexOf(selectedPromo) else -1
            promoAdapter = PromoSelectionAdapter(requireContext(), viewModel!!.currency).apply {
                setSelectedPosition(position)
                addAll(promos)
            }
            promoSheet = requireContext().createBottomSheetDialog()

            @SuppressLint("InflateParams")
            val view: View = layoutInflater.inflate(R.layout.promo_dialog, null)
            val lvPromo: ListView = view.findViewById(R.id.lvPromo)!!
            val addButton: View = view.findViewById(R.id.add_promo)!!
            val yesButton: View = view.findViewById(R.id.btnApply)!!
            val noButton: View = view.findViewById(R.id.btnCancel)!!

            // Tapping a row only moves the highlight; nothing is applied until Apply.
            lvPromo.onItemClickListener =
                AdapterView.OnItemClickListener { _, _, position1, _ ->
                    promoAdapter?.setSelectedPosition(position1)
                    promoAdapter?.notifyDataSetChanged()
                }
            lvPromo.adapter = promoAdapter

            addButton.setClickTrackingListener { showPromoCodeDialog() }
            yesButton.setClickTrackingListener {
                // Sends the highlighted promo for checking. With nothing highlighted, selectedItem
                // reaches setPromoSelection as null and the promo is cleared.
                setPromoSelection(promoAdapter?.selectedItem)
            }
            noButton.setClickTrackingListener {
                UiHelpersKt.dismissCurrentDialog()
                // Cancel in the sheet also removes any promo that is already applied, fare request
                // included.
                applyPromo(null)
                promoSheet?.cancel()
            }

            // Cancel is shown only when a promo is already highlighted. Position -1, meaning no
            // current promo, hides it.
            if (position == -1) noButton.hideView() else noButton.showView()

            promoSheet?.setContentView(view)
            promoSheet?.show()

            // After show(), the content's parent sits in the sheet's CoordinatorLayout. Setting
            // that parent's BottomSheetBehavior to expanded opens the list at full height instead
            // of the collapsed height.
            val parent = view.parent as View?
            val coordinatorLayoutParams = parent?.layoutParams as CoordinatorLayout.LayoutParams?
            val behavior = coordinatorLayoutParams?.behavior
            if (behavior != null && behavior is BottomSheetBehavior<*>) {
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    /**
     * A non-null promo is sent to checkPromoCode, and the answer arrives in applyPromoResult. Null
     * clears only the view model's promo, requests a new fare and resets the label text;
     * tripViewModel.selectedPromo and the label icon stay as they are on this path.
     */
    private fun setPromoSelection(promo: CityInfo?, fixedValue: Boolean? = false) {
        if (promo != null) {
            viewModel!!.checkPromoCode(promo, requireContext(), fixedValue)
        } else {
            viewModel!!.promo = promo
            viewModel!!.callEta(requireContext())
            // Needs the fragment's view to exist, because it uses view!!.
            val promoView = view!!.findViewById<TextView>(R.id.tv_promo_code)!!
            promoView.setText(R.string.promo)
        }
    }

    /**
     * Looks for a loaded promo whose code equals the given code upper-cased in the default locale.
     * For example, typing "abc1" matches a stored "ABC1" but not a stored "abc1", because only the
     * input is upper-cased. A match is sent for checking with fixedValue set; with no match the
     * upper-cased code goes to addPromoCode as a new code.
     */
    private fun findPromoByCode(promoCode: String) {
        // onPromosLoaded sets promos before it calls this. Each loaded promo also needs a
        // promotionCode, because of the !! below.
        val promos = promos!!
        val filtered = mutableListOf<CityInfo>()
        for (promo in promos) {
            if (promo.promotionCode!! == promoCode.uppercase(Locale.getDefault())) {
                filtered.add(promo)
            }
        }
        val array = PromoLists.prepare(filtered)
        if (array.isNotEmpty()) {
            setPromoSelection(array[0], fixedValue = true)
        } else {
            viewModel!!.addPromoCode(promoCode.uppercase(Locale.getDefault()), requireContext())
        }
    }

    /**
     * Builds the payment sheet, which holds the cards filtered by allowed type plus the three
     * cash-fee rows. The sheet cannot be dismissed by tapping outside it or pressing back. It
     * closes only through Cancel, or through Apply once a card can be chosen. Apply resolves
     * feeMode or the highlighted card, updates the payment label and calls selectCard.
     */
    @SuppressLint("InflateParams")
    private fun showPaymentMethods() {
        paymentDialog?.cancel()
        val context = requireContext()
        val dialog = context.createBottomSheetDialog()
        @SuppressLint("InflateParams") val view: View = layoutInflater.inflate(R.layout.list_methods_delivery_dialog, null)
        val tvFeeByRecipient: TextView = view.findViewById(R.id.tvFeeByRecipient)!!
        val tvFeeBySender: TextView = view.findViewById(R.id.tvFeeBySender)!!

        tvFeeBySender.text = HtmlCompat.fromHtml(getString(R.string.fee_by_sender), 63)
        tvFeeByRecipient.text = HtmlCompat.fromHtml(getString(R.string.fee_by_recipient), 63)

        val tvFeeByYou: TextView = view.findViewById(R.id.tvFeeByYou)!!
        val v1: View = view.findViewById(R.id.view1)!!
        val v2: View = view.findViewById(R.id.view2)!!
        val v3: View = view.findViewById(R.id.view3)!!
        val yes: View = view.findViewById(R.id.btnApply)!!
        val add: View = view.findViewById(R.id.tvAddCard)!!

        val cash = viewModel!!.findPaymentMethod("cash")
        // The card types allowed in the list. Type 2, which updatePaymentLabel shows as plain
        // cash, is added only for shop-for-you orders when a "cash" payment method exists.
        val types: ArrayList<Int> = arrayListOf(0, 6, 20, 7)
        if (viewModel!!.isShopForYou() && cash != null) {
            types.add(2)
        }
        // Filtering a copy leaves viewModel.creditCards untouched, because retainByTypes removes
        // entries in place.
        val cards = ArrayList(viewModel!!.creditCards)
        // Filters the card list in place by the allowed payment types
        CreditCard.Companion.retainByTypes(false, cards, types)

        val mAdapter = CardPaymentAdapter(requireActivity(), viewModel!!.isWalletCustomized)
        mAdapter.clear()
        mAdapter.addAll(cards)
        mAdapter.amount = buildLocationModel()
        // If the current payment card survived the filter, it is highlighted. Otherwise it is
        // treated as a cash fee choice: a cardType of "cashBySender" gives 1, and anything else,
        // null included, gives 0. So a sheet opened without a card selected starts with
        // recipient-pays ticked.
        val currentCard = viewModel!!.paymentCard
        if (currentCard != null && cards.indexOf(currentCard) != -1) {
            mAdapter.selectedPosition = cards.indexOf(currentCard)
        } else {
            feeMode =
                if ("cashBySender" == currentCard?.cardType) 1 else 0
            updateCheckIcons(tvFeeByRecipient, tvFeeBySender, mAdapter, yes)
        }

        // The three fee rows and their dividers appear only for orders that are not shop-for-you
        // and have a cash method. The "by you" row is shown when there is at least one card and
        // the list is not a single type-2 entry.
        if (cash != null && !viewModel!!.isShopForYou()) {
            tvFeeBySender.showView()
            tvFeeByRecipient.showView()
            v1.showView()
            v2.showView()
            v3.showView()
            if (cards.isNotEmpty() && (cards.size != 1 || cards[0].type != 2)) tvFeeByYou.showView() else tvFeeByYou.hideView()
        }

        tvFeeByRecipient.setClickTrackingListener {
            feeMode = 0
            updateCheckIcons(tvFeeByRecipient, tvFeeBySender, mAdapter, yes)
            // Picking a cash row turns "by you" back on, so the user can switch from cash back to
            // cards.
            tvFeeByYou.isEnabled = true
        }
        tvFeeBySender.setClickTrackingListener {
            feeMode = 1
            updateCheckIcons(tvFeeByRecipient, tvFeeBySender, mAdapter, yes)
            tvFeeByYou.isEnabled = true
        }
        tvFeeByYou.setClickTrackingListener {
            // Mode 2 highlights the first card in updateCheckIcons. The row then turns itself off
            // until a cash row is picked again.
            feeMode = 2
            updateCheckIcons(tvFeeByRecipient, tvFeeBySender, mAdapter, yes)
            tvFeeByYou.isEnabled = false
        }
        if (viewModel!!.canAddCard()) {
            add.showView()
        }
        val no: View = view.findViewById(R.id.btnCancel)!!

        // Apply starts enabled only when a card is highlighted or a fee mode is already set. After
        // that, SpinnerItemSelectListener, which also gets this button, handles its state on row
        // taps.
        yes.isEnabled = mAdapter.selectedCard != null || feeMode != -1
        yes.setClickTrackingListener {
            // Modes 0 and 1 map to the view model's cash-by-recipient and cash-by-sender cards; -1
            // and 2 use the highlighted adapter card. A null result keeps the sheet open.
            val card: CreditCard? = when (feeMode) {
                0 -> viewModel!!.cashByRecipientCard
                1 -> viewModel!!.cashBySenderCard
                else -> mAdapter.selectedCard
            }
            if (card == null) return@setClickTrackingListener
            // Needs the fragment's view, because of !!. updatePaymentLabel also writes
            // viewModel.paymentCard before selectCard is called.
            updatePaymentLabel(card, this@PlaceOrderFragment.view?.findViewById(R.id.tv_payment_method)!!)
            viewModel!!.selectCard(card)
            dialog.cancel()
        }

        no.setClickTrackingListener(DialogDismisser(dialog))
        add.setClickTrackingListener { openAddCard() }

        val lvPaymentMethods: ListView = view.findViewById(R.id.lvPaymentMethods)!!
        // The listener gets this fragment and all three fee rows, so a card tap can reset feeMode
        // through the companion's setFeeMode and update the rows.
        lvPaymentMethods.onItemClickListener =
            SpinnerItemSelectListener(mAdapter, yes, this, tvFeeBySender, tvFeeByRecipient, tvFeeByYou)
        lvPaymentMethods.adapter = mAdapter
        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        // Expansion is left to BottomSheetExpander when the sheet is shown, because the sheet's
        // parent view exists only from then on.
        dialog.setOnShowListener(BottomSheetExpander(view))
        dialog.show()
        paymentDialog = dialog
    }

    /**
     * Draws the tick at the end of the chosen cash row and clears the other. Either cash mode also
     * removes the card highlight (-1). Mode 2 clears both ticks and highlights the first card,
     * unless the list is empty. Mode -1 changes nothing.
     */
    private fun updateCheckIcons(
        tvFeeByRecipient: TextView,
        tvFeeBySender: TextView,
        mAdapter: CardPaymentAdapter,
        yes: View
    ) {
        when (feeMode) {
            0 -> {
                tvFeeByRecipient.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.ic_tick, 0
                )
                tvFeeBySender.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                mAdapter.selectedPosition = -1
            }
            1 -> {
                tvFeeBySender.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_tick, 0)
                tvFeeByRecipient.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                mAdapter.selectedPosition = -1
            }
            2 -> {
                if (!mAdapter.isEmpty) {
                    mAdapter.selectedPosition = 0
                }
                tvFeeBySender.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                tvFeeByRecipient.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        }
    }

    /**
     * Opens AddCardActivity with request code 105; on RESULT_OK, onActivityResult reopens the
     * payment sheet. Nothing happens without a payment config. The gateway comes from the "credit"
     * method and is taken as "Stripe" when that method is missing. For Stripe, the key for the
     * zone must be non-empty, or a toast shows error_415 and the launch stops.
     */
    private fun openAddCard() {
        val config = viewModel!!.tripViewModel.paymentConfig ?: return
        val creditPaymentMethod = viewModel!!.findPaymentMethod("credit")
        val paymentGateway = if (creditPaymentMethod != null) creditPaymentMethod.gateway else "Stripe"
        if ("Stripe" == paymentGateway) {
            val publicKey =
                if (viewModel!!.isCrossZone()) config.publicKeyQUp else config.publicKey
            if (publicKey.isNullOrEmpty()) {
                if (activity != null) {
                    activity!!.showLongToastFromResource(R.string.error_415, false)
                }
                return
            }
        }
        val request = CardData(config, viewModel!!.isCrossZone())
        startActivityForResult(
            AddCardActivity.createIntent(requireContext(), request),
            105
        )
    }

    /**
     * Runs when the order fails with error code 7. With a card already on file it only opens the
     * payment sheet. Otherwise it repeats openAddCard's config and key checks and also needs a
     * cross-zone order or canAddCard before it launches the add-card screen.
     */
    private fun startPaymentCheck(trip: TripViewModel) {
        if (viewModel!!.hasCreditCard()) {
            showPaymentMethods()
        } else {
            val config = trip.paymentConfig ?: return
            val creditPaymentMethod = viewModel!!.findPaymentMethod("credit")
            val paymentGateway = if (creditPaymentMethod != null) creditPaymentMethod.gateway else "Stripe"
            if ("Stripe" == paymentGateway) {
                val publicKey =
                    if (viewModel!!.isCrossZone()) config.publicKeyQUp else config.publicKey
                if (publicKey.isNullOrEmpty()) {
                    requireActivity().showLongToastFromResource(R.string.error_415, false)
                    return
                }
            }
            // Outside cross-zone orders, the add-card screen opens only when canAddCard allows it;
            // otherwise the user sees just the error message from handleErrorCode.
            if (!viewModel!!.isCrossZone() && !viewModel!!.canAddCard()) {
                return
            }
            val request = CardData(config, viewModel!!.isCrossZone())
            startActivityForResult(
                AddCardActivity.createIntent(requireContext(), request),
                105
            )
        }
    }

    /**
     * The info container and the add-recipient button are always shown or hidden together. view!!
     * needs a live view.
     */
    private fun toggleRecipientViews(show: Boolean) {
        if (show) {
            view!!.findViewById<View>(R.id.v_container_info)!!.showView()
            view!!.findViewById<View>(R.id.add_recipient)!!.showView()
        } else {
            view!!.findViewById<View>(R.id.v_container_info)!!.hideView()
            view!!.findViewById<View>(R.id.add_recipient)!!.hideView()
        }
    }

    /**
     * Sets viewModel.paymentCard before anything else, so the card is recorded even when tvPayment
     * is null. Text and start icon are chosen by card type. A null card or an unknown type gets
     * the generic "payment" text and keeps the cash icon that iconId starts with.
     */
    private fun updatePaymentLabel(card: CreditCard?, tvPayment: TextView?) {
        viewModel!!.paymentCard = card
        tvPayment ?: return
        val isOwn = viewModel!!.isWalletCustomized
        var iconId = R.drawable.ic_cash
        when (card?.type) {
            16 -> {
                iconId = R.drawable.ic_cash
                tvPayment.setText(R.string.cash_by_sender_short)
            }
            17 -> {
                iconId = R.drawable.ic_cash
                tvPayment.setText(R.string.cash_by_recipient_short)
            }
            2 -> {
                iconId = R.drawable.ic_cash
                tvPayment.setText(R.string.cash)
            }
            6 -> {
                // The wallet icon depends on isWalletCustomized, which the card adapter also
                // receives.
                iconId = if (isOwn) R.drawable.ic_wallet_brand else R.drawable.ic_wallet
                tvPayment.setText(R.string.wallet)
            }
            1, 0 -> {
                // card?.type matched a value, so card is non-null here. The label becomes the
                // masked number, and the icon comes from the card's cardType.
                showCardMask(card!!, tvPayment)
                iconId = card.cardType.getPaymentMethodIcon(isOwn)
            }
            3 -> {
                iconId = R.drawable.ic_direct
                tvPayment.setText(R.string.direct_invoicing)
            }
            5 -> {
                iconId = R.drawable.ic_pre_paid
                tvPayment.setText(R.string.corp_prepaid)
            }
            4 -> {
                iconId = R.drawable.ic_extenal
                tvPayment.setText(R.string.fleet_card)
            }
            20 -> {
                iconId = R.drawable.ic_vipps
                tvPayment.setText(R.string.vipps)
            }
            7 -> {
                iconId = R.drawable.ic_tng_wallet
                tvPayment.setText(R.string.tng_ewallet)
            }
            else -> tvPayment.setText(R.string.payment)
        }
        // A zero id keeps the drawables the label already has.
        if (iconId != 0) {
            tvPayment.setCompoundDrawablesRelativeWithIntrinsicBounds(
                context?.getDrawableRes(iconId),
                null,
                null,
                null
            )
        }
    }

    /**
     * Shows the last four characters with one star in front; for example, "XXXXXXXXXXXX1234"
     * becomes "*1234". A mask of four characters or fewer is shown as it is, and a null mask
     * leaves the label empty.
     */
    private fun showCardMask(card: CreditCard, tvPayment: TextView) {
        val cardMask = card.cardMask
        tvPayment.text = if (cardMask != null && cardMask.length > 4) {
            "*" + cardMask.takeLast(4)
        } else {
            cardMask
        }
    }

    /**
     * Stripe results go first to FragmentReplacer.handleResult, but only after
     * confirmStripePayment has built a client. Status 0 starts the view model's timer; any other
     * status shows the returned message when there is one. Separately, on RESULT_OK, request 105
     * reopens the payment sheet so the new card can be picked, and 102 calls startTimer(false).
     */
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        stripe?.let {
            FragmentReplacer.handleResult(it, requestCode, data) { result ->
                val status: Int = result.first
                if (status == 0) {
                    viewModel?.startTimer()
                } else if (!result.second.isNullOrEmpty() && activity != null) {
                    activity!!.showLongToast(result.second!!, true)
                }
            }
        }

        if (resultCode == android.app.Activity.RESULT_OK) {
            when (requestCode) {
                105 -> showPaymentMethods()
                102 -> viewModel?.startTimer(false)
            }
        }
    }

    /**
     * Returns true when the server has a popup for the action key, so callers skip their own toast
     * or snackbar. Of the placeholder arguments, only the settings name is filled in. The dialog's
     * link action starts an intent only when buildDeepLinkIntent returns one.
     */
    private fun showServerDialog(action: String): Boolean {
        val popup = viewModel!!.getPopupEvent(action)
        if (popup != null) {
            val content = UiHelpersKt.replacePlaceholders(
                popup.message, null, viewModel!!.getSettings().name, null, null, null, null, null, null, null, null, null, null, null, null
            )
            DialogLauncher(
                requireActivity(),
                popup,
                content,
                { url -> buildDeepLinkIntent(url, requireActivity())?.let { startActivity(it) } },
                {}
            ).showDialog()
            return true
        }
        return false
    }

    /**
     * Hides loading first, so the spinner clears even when the fragment is detached and returns
     * early. Code 113 with a client secret moves on to Stripe confirmation. Code 200 with a URL
     * starts the timer and opens the Vipps app. Any other code shows ErrorCode's text with the
     * server message in brackets when there is one, as in "text [server message]".
     */
    private fun handlePaymentResponse(data: TopupResponse) {
        viewModel!!.hideLoading()
        if (activity == null) return
        when (data.returnCode) {
            113 -> {
                val secretKey = data.response?.clientSecret
                if (!secretKey.isNullOrEmpty()) {
                    confirmStripePayment(secretKey)
                }
            }

            200 -> {
                val webviewResponse = data.response?.url
                if (!webviewResponse.isNullOrEmpty()) {
                    viewModel!!.startTimer(false)
                    activity?.let { UiHelpersKt.openVippsApp(it, webviewResponse) }
                }
            }

            else -> {
                val message = data.message
                // The message comes from ErrorCode's mapping with typeApp 1. handleErrorCode sends
                // code 11 here as returnCode 519 so it gets this generic branch.
                var error = getString(ErrorCode.getErrorCode(data.returnCode, typeApp = 1))
                if (message != null && message.isNotEmpty()) {
                    error = String.format("%s [%s]", error, message)
                }
                activity?.let { it.showLongToast(error, false) }
            }
        }
    }

    /**
     * Needs the payment config and the key for the zone, or it stops, in the second case with
     * error_415. The key is stored in PaymentConfiguration, a Stripe client is built from it, and
     * the client is kept in stripe so onActivityResult can pass the confirmation result to
     * handleResult. A null secret is sent as an empty string.
     */
    private fun confirmStripePayment(clientSecret: String?) {
        val paymentConfig = viewModel!!.tripViewModel.paymentConfig
        if (paymentConfig == null) {
            return
        }
        val publishableKey =
            if (viewModel!!.isCrossZone()) paymentConfig.publicKeyQUp else paymentConfig.publicKey
        if (publishableKey.isNullOrEmpty()) {
            showError(getString(R.string.error_415))
            return
        }
        PaymentConfiguration.init(requireActivity(), publishableKey)
        stripe = com.stripe.android.Stripe(
            requireActivity(),
            PaymentConfiguration.getInstance(requireActivity()).publishableKey
        )
        FragmentReplacer.confirmPayment(this, stripe!!, clientSecret.orEmpty())
    }

    /**
     * Adds one row to ll_container_info. Type 0 is the sender, 1 a pickup point, and 2 or more a
     * recipient; renderLocations passes index + 2, so a second recipient is 3. The type sets the
     * icon and hint. Tapping the row sends a ChangeLocation with mode 1 to checkServiceType. When
     * index is given, the row is inserted at that child position instead of appended.
     */
    private fun addLocationRow(
        detail: BookingLocation?,
        typeLocation: Int = 0,
        list: ArrayList<HashMap<String, Any>>? = null,
        index: Int? = null
    ) {
        val inflater = layoutInflater
        val locationView =
            inflater.inflate(R.layout.delivery_personal_info_item, null, false)
        @DrawableRes var addressIconRes = 0

        when (typeLocation) {
            0 -> {
                addressIconRes = R.drawable.ic_pick
                locationView.findViewById<TextView>(R.id.tvAddress)!!.setHint(R.string.enter_sender_detail)
            }
            1 -> {
                addressIconRes = R.drawable.ic_super_helper
                locationView.findViewById<TextView>(R.id.tvAddress)!!.setHint(R.string.pickup_order_from)
            }
            else -> {
                addressIconRes = R.drawable.ic_des
                locationView.findViewById<TextView>(R.id.tvAddress)!!.setHint(R.string.enter_recipient_details)
            }
        }

        // The name line appears only when a name is present, in the form "name | phone" when there
        // is also a phone.
        if (!detail?.customerName.isNullOrEmpty()) {
            val tvName = locationView.findViewById<TextView>(R.id.tvName)!!
            tvName.showView()
            locationView.findViewById<TextView>(R.id.tvName)!!.text =
                if (detail?.customerPhone.isNullOrEmpty()) detail?.customerName else String.format("%s | %s", detail?.customerName, detail?.customerPhone)
        }

        locationView.setClickTrackingListener {
            viewModel!!.checkServiceType(DeliveryViewModel.ChangeLocation(detail, typeLocation, list), 1)
        }

        // On a sender row in cash-on-pickup mode, the amount from the first package (amountCOP) is
        // shown with the COP tag. This needs menuData[0] to be non-null.
        if (typeLocation == 0 && viewModel!!.isCashOnPickUp() && viewModel!!.menuData[0] != null) {
            val info = DeliveryInfo.DeliveryPoint()
            val items = DeliveryInfo.MenuData()
            items.selectedItems = viewModel!!.menuData[0]
            info.menuData = items
            val ma: String = info.amountCOP

            val tvItemValueTitle = locationView.findViewById<TextView>(R.id.tvItemValueTitle)!!
            tvItemValueTitle.showView()
            val tvItemValue = locationView.findViewById<TextView>(R.id.tvItemValue)!!
            tvItemValue.showView()
            locationView.findViewById<TextView>(R.id.tvItemValue)!!.text = ma

            val tvDeliveryMode = locationView.findViewById<TextView>(R.id.tvDeliveryMode)!!
            tvDeliveryMode.showView()
            tvDeliveryMode.background =
                tvDeliveryMode.context.getDrawableRes(R.drawable.bg_tag_cop)
            tvDeliveryMode.text = tvDeliveryMode.context.getString(R.string.cop)
            tvDeliveryMode.setTextColor(requireContext().getColorRes(R.color.txt_cop))
        }

        // A row that carries package items wraps them in a DeliveryPoint. When isCOD is true, it
        // shows amountCOD with the COD tag.
        if (list != null) {
            val info = DeliveryInfo.DeliveryPoint()
            val items = DeliveryInfo.MenuData()
            items.selectedItems = list
            info.menuData = items
            if (info.isCOD) {
                val cda: String = info.amountCOD

                val tvItemValueTitle = locationView.findViewById<TextView>(R.id.tvItemValueTitle)!!
                tvItemValueTitle.showView()
                val tvItemValue = locationView.findViewById<TextView>(R.id.tvItemValue)!!
                tvItemValue.showView()
                locationView.findViewById<TextView>(R.id.tvItemValue)!!.text = cda

                val tvDeliveryMode = locationView.findViewById<TextView>(R.id.tvDeliveryMode)!!
                if (tvDeliveryMode != null) {
                    tvDeliveryMode.showView()
                    tvDeliveryMode.background =
                        tvDeliveryMode.context.getDrawableRes(R.drawable.bg_tag_cod)
                    tvDeliveryMode.text = tvDeliveryMode.context.getString(R.string.cod)
                    tvDeliveryMode.setTextColor(tvDeliveryMode.context.getColorRes(R.color.txt_cod))
                }
            }

            // The remove button is made visible only when more than one package slot is filled.
            // Its click listener is attached either way.
            if (viewModel!!.menuData.count { it != null } > 1) {
                val imvClose = locationView.findViewById<ImageButton>(R.id.imv_close)!!
                imvClose.showView()
            }

            val imvClose = locationView.findViewById<ImageButton>(R.id.imv_close)!!
            imvClose.setClickTrackingListener {
                activity?.let {
                    // Removal waits for a confirmation snackbar. LocationTypeAction receives this
                    // fragment and the row type.
                    it.showDualActionSnackbar(getString(R.string.confirm_remove_recipient), listenerTop = LocationTypeAction(this, typeLocation)
                    )
                }
            }

            val tvPackageInfo = locationView.findViewById<TextView>(R.id.tvPackageInfo)!!
            tvPackageInfo.showView()
            // Package info opens the same ChangeLocation as the row but with mode 2 instead of 1.
            locationView.findViewById<TextView>(R.id.tvPackageInfo)!!.setClickTrackingListener { viewModel!!.checkServiceType(DeliveryViewModel.ChangeLocation(detail, typeLocation, list), 2) }
        }

        locationView.findViewById<ImageView>(R.id.imvAddress)!!.setBackgroundResource(addressIconRes)
        // With a null detail the address text is null, so the hint set above shows through.
        locationView.findViewById<TextView>(R.id.tvAddress)!!.text = detail?.shortAddress(viewModel!!.getAddressFormat())

        if (index != null) {
            view!!.findViewById<LinearLayout>(R.id.ll_container_info)!!.addView(locationView, index)
        } else {
            view!!.findViewById<LinearLayout>(R.id.ll_container_info)!!.addView(locationView)
        }
    }

    /**
     * Observers are registered before the first rows are drawn. prepareCustomerInfo has to run
     * before showVehicleTypes, because selectVehicleType draws rows from pickupLocation and
     * recipientLocations[0].
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel!!.getChangeLocationLiveData().observe(viewLifecycleOwner, object : Observer<DeliveryViewModel.ChangeLocation?> {
            override fun onChanged(o: DeliveryViewModel.ChangeLocation?) {
                // Location changes are drawn only while flowState is 0 and are otherwise ignored.
                // A non-null value is required, because of o!!.
                if (viewModel!!.flowState.value != null && viewModel!!.flowState.value == 0) {
                    renderLocations(o!!)
                }
            }
        })
        viewModel!!.getQuoteLiveData().observe(viewLifecycleOwner) { quote -> showEtaFare(quote) }
        viewModel!!.getErrorLiveData().observe(viewLifecycleOwner) { s ->
            activity?.let {
                it.showLongToast(s.orEmpty(), false)
            }
        }
        // Navigation payloads are handled by type. A String is shown as a toast and an Int goes to
        // handleErrorCode. A StringPair whose first value is non-empty is a Stripe client secret;
        // otherwise its second value opens a custom tab. A TopupResponse goes to
        // handlePaymentResponse, and other types are ignored.
        viewModel!!.getNavigationLiveData().observe(viewLifecycleOwner) { any ->
            when (any) {
                is String -> {
                    showError(any)
                }

                is Int -> {
                    handleErrorCode(any)
                }

                is StringPair -> {
                    if (any.first.isNullOrEmpty().not()) {
                        confirmStripePayment(any.first)
                    } else if (any.second.isNullOrEmpty().not()) {
                        UiHelpersKt.openCustomTab(requireActivity(), any.second)
                    }
                }

                is TopupResponse -> {
                    handlePaymentResponse(any)
                }
            }
        }
        viewModel!!.getBookResultLiveData().observe(viewLifecycleOwner) { s -> onOrderCreated(s) }
        viewModel!!.getPromoListLiveData().observe(viewLifecycleOwner) { promoList ->
            onPromosLoaded(promoList.list)
        }
        // The pair's first value is the action name and its second the promo; applyPromoResult
        // takes them in the opposite order.
        viewModel!!.getPromoCheckedLiveData().observe(
            viewLifecycleOwner
        ) { pair ->
            if (pair != null) {
                applyPromoResult(pair.second, pair.first)
            }
        }

        prepareCustomerInfo()
        showVehicleTypes(viewModel!!.tripViewModel.fleetConfig.value)

        view.findViewById<View>(R.id.add_recipient)!!.setClickTrackingListener {
            // Adding a recipient starts an empty ChangeLocation of type 3, the second-recipient
            // slot in renderLocations.
            viewModel!!.checkServiceType(DeliveryViewModel.ChangeLocation(null, 3, null), 1)
        }

        // The btn_cancel view is reused as the Place Order button.
        view.findViewById<Button>(R.id.btn_cancel)!!.setText(R.string.place_order)
        view.findViewById<View>(R.id.btn_cancel)!!.setClickTrackingListener {
            viewModel!!.makeOrder(
                requireContext()
            )
        }
        view.findViewById<View>(R.id.tv_payment_method)!!.setClickTrackingListener { showPaymentMethods() }
        // The promo row does nothing until eTAParams is set. After that it opens PromoActivity
        // with request code 33, passing the current promo and payment card.
        view.findViewById<View>(R.id.tv_promo_code)!!.setClickTrackingListener {
            if (viewModel!!.eTAParams == null) {
                return@setClickTrackingListener
            }
            startActivityForResult(
                PromoActivity.launcher.createIntent(
                    requireActivity(), BookingInfo(
                        "new_book", viewModel!!.eTAParams!!, viewModel!!.tripViewModel.selectedPromo, viewModel!!.paymentCard
                    )
                ), 33
            )
        }
        // The picker builds its own sheet each time, seeded from the stored pickup time.
        view.findViewById<View>(R.id.tv_pickup_time)!!.setClickTrackingListener { showDateTimePicker() }
    }

    /**
     * First writes the changed location into the view model slot for its type. Then it clears the
     * container and redraws the rows in a fixed order: sender, pickup points, then recipients.
     * When any package exists, it finishes by requesting a fare or a promo list. Slot 0 of
     * menuData belongs to the first pickup point or the first recipient, depending on shop-for-you
     * mode.
     */
    private fun renderLocations(a: DeliveryViewModel.ChangeLocation) {
        val containerLayout: LinearLayout =
            view!!.findViewById(R.id.ll_container_info)!!
        containerLayout.removeAllViews()

        when (a.typeLocation) {
            0 -> { // Sender
                viewModel!!.pickupLocation = a.location
            }
            1 -> { // Pickup point
                viewModel!!.merchantLocations[0] = a.location
                viewModel!!.menuData[0] = a.packageInfo

                // In cash-on-pickup mode a missing sender is filled from the first recipient;
                // otherwise a pickup-point change removes the sender.
                if (viewModel!!.isCashOnPickUp()) {
                    if (viewModel!!.pickupLocation == null) viewModel!!.pickupLocation =
                        viewModel!!.recipientLocations[0]
                } else {
                    viewModel!!.pickupLocation = null
                }
            }
            // A recipient that is cleared while a second one exists lets the second move up. For
            // example, recipients [null, B] with packages [null, P] become [B, null] and [P,
            // null].
            2 -> { // Recipient
                viewModel!!.recipientLocations[0] = a.location
                if (!viewModel!!.isShopForYou()) {
                    viewModel!!.menuData[0] = a.packageInfo
                }
                if (viewModel!!.recipientLocations[0] == null) {
                    viewModel!!.recipientLocations[0] = viewModel!!.recipientLocations[1]
                    viewModel!!.menuData[0] = viewModel!!.menuData[1]
                    viewModel!!.recipientLocations[1] = null
                    viewModel!!.menuData[1] = null
                }
                // The add-recipient controls stay visible only for orders that are not
                // shop-for-you and have at most one package.
                val showPrimaryToggle =
                    if (!viewModel!!.isShopForYou() && viewModel!!.menuData.count { it != null } <= 1) {
                        true
                    } else {
                        false
                    }
                toggleRecipientViews(showPrimaryToggle)
            }
            3 -> { // Second recipient
                viewModel!!.recipientLocations[1] = a.location
                viewModel!!.menuData[1] = a.packageInfo
                // Adding a second recipient removes any promo and requests a new fare. With two
                // packages, the promo row and the add-recipient controls are hidden.
                applyPromo(null)
                if (viewModel!!.menuData.count { it != null } > 1) {
                    view!!.findViewById<View>(R.id.tv_promo_code)!!.hideView()
                    toggleRecipientViews(false)
                } else {
                    view!!.findViewById<View>(R.id.tv_promo_code)!!.showView()
                    toggleRecipientViews(true)
                }
            }
        }
        // Render UI
        if (viewModel!!.pickupLocation != null) addLocationRow(viewModel!!.pickupLocation, 0)
        // Shop-for-you puts packages on pickup-point rows; otherwise they go on recipient rows,
        // matched by the same menuData index.
        var hasSuperHelper = false
        var index = 0
        for (spHelper in viewModel!!.merchantLocations) {
            if (spHelper != null) {
                val packageInfo =
                    if (viewModel!!.isShopForYou()) viewModel!!.menuData[index] else null
                addLocationRow(spHelper, 1, packageInfo)
                hasSuperHelper = true
            }
            index++
        }
        // Empty placeholder rows make sure the mode's main slot (pickup point or recipient) always
        // has a row to tap.
        if (!hasSuperHelper && viewModel!!.isShopForYou()) {
            addLocationRow(null, 1)
        }
        var hasDroppoff = false
        index = 0
        for (dropoff in viewModel!!.recipientLocations) {
            if (dropoff != null) {
                val packageInfo =
                    if (!viewModel!!.isShopForYou()) viewModel!!.menuData[index] else null
                addLocationRow(dropoff, index + 2, packageInfo)
                hasDroppoff = true
            }
            index++
        }
        if (!hasDroppoff && !viewModel!!.isShopForYou()) {
            addLocationRow(null, 2)
        }
        //update to correct delivery fee when add or remove locations
        if (viewModel!!.menuData.any { it != null }) {
            // A promo from a notification, from the view model or from the intent extra, triggers
            // a new promo list with promoFromFcm set, so onPromosLoaded applies it without asking;
            // otherwise only the fare is requested.
            val promoFromFCM = requireActivity().intent.getStringExtra("PromoFromFCMDelivery")
            if (viewModel!!.hasPromoFromFcm() || !promoFromFCM.isNullOrEmpty()) {
                promoFromFcm = true
                viewModel!!.getPromoList(true, context)
            } else {
                viewModel!!.callEta(requireContext())
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.place_order_frag
    }

    /**
     * The fare area is shown even without a quote, with not_available in place of the fare. The
     * expand icon is wired only when a quote exists and moves the flow to state three.
     */
    private fun showEtaFare(response: DeliveryQuote?) {
        view!!.findViewById<View>(R.id.container_eta)!!.showView()
        val quoteResponse = response?.response
        if (quoteResponse == null) {
            view!!.findViewById<TextView>(R.id.tv_fare)!!.setText(R.string.not_available)
            return
        }

        val etaFare = quoteResponse.etaFare
        val currencyCode = quoteResponse.currencyISO
        view!!.findViewById<TextView>(R.id.tv_fare)!!.text =
            FormatUtils.formatCurrency(currencyCode, etaFare)

        val imvExpand = view!!.findViewById<View>(R.id.imv_expand)!!
        imvExpand.setClickTrackingListener { viewModel!!.setFlowStateToThree() }
    }

    /**
     * Does nothing without a fleet config and closes the activity when there are no delivery
     * vehicle types. It rebuilds the vehicle tab strip, then chooses one type in this order: the
     * type matching the "ServiceTypeFCM" extra, with its tab highlighted; the nearby type of the
     * current serviceType; or the first type, or that type's first child when it is multi.
     */
    @SuppressLint("InflateParams")
    private fun showVehicleTypes(fleetConfig: FleetConfig?) {
        fleetConfig ?: return

        val vehicleTypes = fleetConfig.getVehicleType(FleetConfig.ServiceType.DELIVERY)
        if (vehicleTypes == null || vehicleTypes.isEmpty()) {
            activity?.finish()
            return
        }

        val tabLayout = view!!.findViewById<HorizontalScrollView>(R.id.tab_delivery)!!
        tabLayout.showView()
        view!!.findViewById<HorizontalScrollView>(R.id.tab_delivery)!!.removeAllViews()

        val selector = VehicleTypeSelector(requireActivity())
        selector.setListener {
            view!!.findViewById<LinearLayout>(R.id.ll_container_info)!!.removeAllViews()
            // Picking a tab empties the rows and selects the type with clear set, which resets the
            // order's locations and packages.
            selectVehicleType(it, clear = true)
        }
        selector.orientation = LinearLayout.HORIZONTAL
        selector.bindVehicleTypes(vehicleTypes, viewModel!!)
        view!!.findViewById<HorizontalScrollView>(R.id.tab_delivery)!!.addView(selector)

        var selected: VehicleType? = viewModel!!.serviceType?.let { fleetConfig.getVehicleNearByType(it) }
        var clear = false

        if (selected == null) {
            selected = vehicleTypes[0]
            clear = true

            if (selected.isMulti()) {
                // A multi type needs children, because of child!!; its first child is used.
                selected = selected.child!![0]
            }
        }

        val fcmServiceType = requireActivity().intent.getStringExtra("ServiceTypeFCM")
        if (!fcmServiceType.isNullOrEmpty()) {
            var vehicleType: VehicleType? = null

            for (type in vehicleTypes) {
                // The extra is matched against typeAffiliateId of the top-level types only, not
                // their children.
                if (type.typeAffiliateId == fcmServiceType) {
                    vehicleType = type
                    break
                }
            }

            vehicleType?.let {
                selectVehicleType(it, clear = true)
                selector.setCarType(it)
                return
            }
            // When the extra matches no type, the fallback is selected without clearing, even if
            // it is the default first type.
            selectVehicleType(selected, false)
            return
        }

        selectVehicleType(selected, clear)
    }


    /**
     * Puts the profile's first name and full formatted phone on the trip's pickup, then uses the
     * trip pickup as both the sender and the first recipient. Without a profile, the pickup is
     * used as it is.
     */
    private fun prepareCustomerInfo() {
        val pickupLocation = viewModel!!.tripViewModel.pickup
        val userProfile = viewModel!!.repository.getUserProfile()
        if (pickupLocation != null && userProfile != null) {
            pickupLocation.customerName = userProfile.firstName
            pickupLocation.customerPhone = userProfile.phoneFormat?.full
        }
        viewModel!!.pickupLocation = pickupLocation
        viewModel!!.recipientLocations[0] = viewModel!!.tripViewModel.pickup
    }

    /**
     * With clear set, resets the order state: the initialized flag, pickup rows, service type, the
     * second recipient and every package slot. It then switches shop-for-you mode to match
     * vehicle.superHelper, refreshes the time, promo and payment labels, and draws the starting
     * rows.
     */
    private fun selectVehicleType(vehicle: VehicleType, clear: Boolean) {
        if (clear) {
            viewModel!!.isInitialized = false
            viewModel!!.pickupRows.clear()
            viewModel!!.serviceType = vehicle.vehicleType
            viewModel!!.recipientLocations[1] = null
            viewModel!!.menuData.fill(null)
        }
        // The old mode is captured before setShopForYou so a switch between modes can be detected.
        val isRecipientMode = viewModel!!.isShopForYou()
        //set supper helper/courier is a isSuperHelper or other types
        viewModel!!.setShopForYou(vehicle.superHelper)
        updatePickupTime()
        val promo = viewModel!!.promo
        if (promo != null) {
            view!!.findViewById<TextView>(R.id.tv_promo_code)!!.text = promo.promotionCode
        } else {
            view!!.findViewById<TextView>(R.id.tv_promo_code)!!.setText(R.string.promo)
        }
        // Payment Mode
        val payment = viewModel!!.paymentCard
        updatePaymentLabel(
            payment,
            view?.findViewById(R.id.tv_payment_method)!!
        )

        //change position from pickup location going back , 2 types are single and multi location
        if (isRecipientMode != viewModel!!.isShopForYou()) {
            // On a mode switch, the sender and the first recipient trade places. Shop-for-you then
            // removes the sender, and the other mode clears every recipient.
            val prevPickup = viewModel!!.pickupLocation
            val prevSingleDropOff = viewModel!!.recipientLocations[0]
            viewModel!!.pickupLocation = prevSingleDropOff
            viewModel!!.recipientLocations[0] = prevPickup
            if (viewModel!!.isShopForYou()) {
                viewModel!!.pickupLocation = null
            } else {
                viewModel!!.recipientLocations.fill(null)
            }
        }

        //add super helper location and initial dropoff location in default
        if (vehicle.superHelper) {
            // A helper vehicle draws the sender slot as a pickup-point row (type 1), followed by
            // the first recipient.
            addLocationRow(viewModel!!.pickupLocation, 1)
            addLocationRow(viewModel!!.recipientLocations[0], 2)
        } else {
            // Non-helper vehicles clear pickup points and recipients, so their recipient row
            // always starts as an empty placeholder.
            viewModel!!.merchantLocations.fill(null)
            viewModel!!.recipientLocations.fill(null)
            addLocationRow(viewModel!!.pickupLocation, 0)
            addLocationRow(viewModel!!.recipientLocations[0], 2)
        }
        // The add-recipient controls stay hidden until renderLocations decides to show them.
        toggleRecipientViews(false)
    }

    /**
     * Needs the fleet config. The pickers start at the trip's pickupTime, or at the current time
     * when it is not set. DateTimeConfirmAction receives the calendar, both pickers, this fragment
     * and the sheet to apply a choice. The ASAP button clears pickupDate.
     */
    @SuppressLint("InflateParams")
    private fun showDateTimePicker() {
        val vehicleType = viewModel!!.tripViewModel.fleetConfig.value ?: return
        val context: Context = requireContext()
        val bsd = context.createBottomSheetDialog()
        val view = layoutInflater.inflate(R.layout.dialog_date_time_picker, null)
        val datePicker = view.findViewById<DatePicker>(R.id.datePicker)!!
        val timePicker = view.findViewById<TimePicker>(R.id.timePicker)!!
        timePicker.setIs24HourView(viewModel!!.getSettings().format24Hour)

        var year: Int
        var month: Int
        var day: Int
        var hour: Int
        var min: Int
        val cal = Calendar.getInstance()
        if (viewModel!!.tripViewModel.pickupTime == null) {
            year = cal[Calendar.YEAR]
            month = cal[Calendar.MONTH]
            day = cal[Calendar.DAY_OF_MONTH]
            hour = cal[Calendar.HOUR_OF_DAY]
            min = cal[Calendar.MINUTE]
        } else {
            cal.time = viewModel!!.tripViewModel.pickupTime!!
            year = cal[Calendar.YEAR]
            month = cal[Calendar.MONTH]
            day = cal[Calendar.DAY_OF_MONTH]
            hour = cal[Calendar.HOUR_OF_DAY]
            min = cal[Calendar.MINUTE]
        }

        timePicker.currentHour = hour
        timePicker.currentMinute = min
        datePicker.init(year, month, day, DateChangeListener)

        // Cross-zone configs use the vehicle config's own book-ahead limit; others use the app
        // settings.
        val maxBookAhead: Long = if (!vehicleType.crossZone) {
            viewModel!!.getSettings().maximumBookAhead.toLong()
        } else {
            vehicleType.maximumBookAhead.toLong()
        }
        // Days are converted to milliseconds; for example, 7 days gives 7 × 24 × 3600 × 1000 =
        // 604,800,000 ms added to the current time. A limit of 0 leaves the picker without a
        // maximum date.
        val maxDate = maxBookAhead * 24 * 3600 * 1000
        if (maxDate != 0L) {
            datePicker.maxDate = maxDate + Date().time
        }
        val yes = view.findViewById<Button>(R.id.btnYes)!!
        yes.setClickTrackingListener(DateTimeConfirmAction(cal, datePicker, timePicker, this, bsd)
        )

        val no: Button = view.findViewById(R.id.btnNo)!!
        // ASAP is hidden for later bookings, and for hourly bookings when no hourly vehicle allows book-now
        val isAsapAvailable: Boolean = if (viewModel!!.tripViewModel.serviceType != FleetConfig.ServiceType.LATER) {
            val availableVehicleTypes = vehicleType.getVehicleTypeHourly(viewModel!!.tripViewModel.serviceType)
            var hasBookNow = false
            for (item in availableVehicleTypes) {
                if (item.bNb) {
                    hasBookNow = true
                    break
                }
            }
            hasBookNow || viewModel!!.tripViewModel.serviceType != FleetConfig.ServiceType.HOURLY
        } else {
            false
        }

        no.visibility = if (isAsapAvailable) View.VISIBLE else View.GONE
        no.setText(R.string.asap_full)
        no.setClickTrackingListener {
            // ASAP clears the date, and updatePickupTime then shows today_asap.
            viewModel!!.pickupDate = null
            updatePickupTime()
            bsd.cancel()
        }

        bsd.setContentView(view)
        bsd.show()

        // The sheet is expanded after show(), the same way as the promo sheet.
        val parent = view.parent as View?
        val coordinatorLayoutParams: CoordinatorLayout.LayoutParams? =
            parent?.layoutParams as CoordinatorLayout.LayoutParams?
        val behavior = coordinatorLayoutParams?.behavior
        if (behavior != null && behavior is BottomSheetBehavior<*>) {
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * Shows the chosen pickup date formatted with the 24-hour setting, or today_asap when no date
     * is set. view!! needs a live view.
     */
    private fun updatePickupTime() {
        val date = viewModel!!.pickupDate
        val pickupTime: String = if (date != null) {
            DateUtils.formatDateTime(date, viewModel!!.getSettings().format24Hour)
        } else {
            getString(R.string.today_asap)
        }
        view!!.findViewById<TextView>(R.id.tv_pickup_time)!!.text = pickupTime
    }

    /**
     * Applies a promo without a server check. It writes the promo to both the trip and delivery
     * view models, requests a new fare, and sets the label to the promo code with a check icon, or
     * back to the default text with no icon when the promo is null.
     */
    private fun applyPromo(promotion: CityInfo?) {
        viewModel!!.tripViewModel.selectedPromo = promotion
        viewModel!!.promo = promotion
        viewModel!!.callEta(requireContext())
        if (promotion != null) {
            view!!.findViewById<TextView>(R.id.tv_promo_code)!!.text = promotion.promotionCode
            view!!.findViewById<TextView>(R.id.tv_promo_code)!!
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_round, 0, 0, 0)
        } else {
            view!!.findViewById<TextView>(R.id.tv_promo_code)!!.setText(R.string.promo)
            view!!.findViewById<TextView>(R.id.tv_promo_code)!!
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
    }

    /**
     * The action "checkPromotionCode" closes both promo dialogs and applies the promo. If the
     * sheet is still open, the new promo is added to its list and highlighted, and the user still
     * has to press Apply. Otherwise the promo goes through setPromoSelection to checkPromoCode
     * without fixedValue.
     */
    private fun applyPromoResult(promo: CityInfo?, action: String?) {
        UiHelpersKt.dismissCurrentDialog()
        if ("checkPromotionCode" == action) {
            promoDialog?.cancel()
            promoSheet?.cancel()
            applyPromo(promo)
        } else if (promoSheet?.isShowing == true) {
            promoDialog?.cancel()
            //add promo to current promo list and select the new promo
            promoAdapter!!.add(promo)
            // getPosition returns -1 when the promo is not in the adapter, and then the highlight
            // stays where it was.
            val position = promoAdapter!!.getPosition(promo)
            if (position != -1) {
                promoAdapter!!.setSelectedPosition(position)
            }
            if (activity != null) {
                activity!!.showToastFromResource(R.string.add_promo_success, false)
            }
        } else {
            if (activity != null) {
                activity!!.showToastFromResource(R.string.add_promo_success, false)
            }
            setPromoSelection(promo, false)
        }
    }

    /**
     * A null result is ignored. The book's updateStatus is set before BookStatusEvent is posted,
     * so subscribers receive the new value. A server popup, or the success toast instead, is shown
     * before the booking detail screen opens with bookId in a cleared task and this activity
     * finishes.
     */
    @SuppressLint("InflateParams")
    private fun onOrderCreated(result: BookResult?) {
        if (result == null) return
        val book = result.book
        eventBus.post(LoadingEvent(true))
        book.updateStatus = -6

        eventBus.post(BookStatusEvent(book))
        if (!showServerDialog("your_order_create_success")) {
            if (activity != null) {
                activity!!.showToastFromResource(result.successMessage, false)
            }
        }
        val intent =
            Intent(activity, MyBookDetailActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra("bookId", book.bookId)
        activity?.startActivity(intent)
        activity?.finish()
    }

    private fun showNoRateError() {
        val key = "error_book_with_no_rate"
        // The server popup takes priority; the local snackbar appears only when there is no popup
        // and the fragment is attached.
        if (!showServerDialog(key) && activity != null) {
            activity!!.showSnackbarFromResource(R.string.error_book_with_no_rate, 0, {})
        }
    }

    private fun showError(error: String) {
        if (activity != null) {
            activity!!.showLongToast(error, false)
        }
    }

    /**
     * Turns order error codes into user feedback. 6 is the no-rate error. 7 shows the
     * card-required message and then starts startPaymentCheck. 11 is sent through
     * handlePaymentResponse's generic branch. 12 fetches outstanding receipts and offers to pay
     * them. 13 to 19 and 21 show fixed messages.
     */
    private fun handleErrorCode(code: Int) {
        if (code == 6) {
            showNoRateError()
        } else if (code == 7) {
            val key = "error_required_credit_card"
            if (!showServerDialog(key)) {
                showError(getString(R.string.error_required_credit_card))
            }
            startPaymentCheck(viewModel!!.tripViewModel)
        } else if (code == 21) {
            activity?.let {
                it.showLongToast(getString(R.string.error_address_delivery_no_service), false
                )
            }
        } else if (code == 13) {
            activity?.let { it.showLongToastFromResource(R.string.route_not_supported, false) }
        } else if (code == 14) {
            activity?.let {
                it.showLongToastFromResource(R.string.destination_must_diffirent_country, false
                )
            }
        } else if (code == 15) {
            activity?.let { it.showLongToastFromResource(R.string.destination_out_of_service, false) }
        } else if (code == 16) {
            activity?.let { it.showLongToastFromResource(R.string.extra_different_pickup, false) }
        } else if (code == 17) {
            activity?.let {
                it.showLongToastFromResource(R.string.extra_destination_are_same, false
                )
            }
        } else if (code == 18) {
            activity?.let {
                it.showLongToastFromResource(R.string.extra_destination_out_of_service, false
                )
            }
        } else if (code == 19) {
            activity?.let {
                it.showLongToastFromResource(R.string.extra_not_suitable_for_route, false
                )
            }
        } else if (code == 11) {
            val data = TopupResponse()
            data.returnCode = 519
            handlePaymentResponse(data)
        } else if (code == 12) {
            // A new observer is registered each time code 12 arrives. Nothing is shown when the
            // receipt list is null or empty.
            viewModel!!.getOutstandingReceipts().observe(
                viewLifecycleOwner,
                Observer { data ->
                    val listBooking = data?.response?.listBooking
                    if (!listBooking.isNullOrEmpty()) {
                        val appName = getString(R.string.app_name)
                        val popup = viewModel!!.getPopupEvent("warning_outstading_payment")
                        if (popup != null) {
                            val content = UiHelpersKt.replacePlaceholders(
                popup.message, null, viewModel!!.getSettings().name, null, null, null, null, null, null, null, null, null, null, null, null
            )
                            DialogLauncher(
                                requireActivity(),
                                popup,
                                content,
                                UrlIntentLauncher(this),
                                PaymentPendingStarter(this, data)
                            ).showDialog()
                        } else {
                            requireActivity().showDualActionSnackbar(getString(R.string.warning_outstading_payment, appName), R.string.cancel, R.string.pay_now, listenerTop = PaymentPendingRetryStarter(this, data))
                        }
                    }
                })
        } else {
            // Any other code is used as a string resource id. A failed lookup throws, and the
            // exception is caught and ignored, so nothing is shown.
            try {
                val errorMsg = getString(code)
                showError(errorMsg)
            } catch (ignored: Throwable) {
            }
        }
    }

    /**
     * Static forwarders that let code outside the class reach the private renderLocations,
     * updatePickupTime and feeMode.
     */
    companion object {
        fun forwardRenderLocations(fragment: PlaceOrderFragment, address: DeliveryViewModel.ChangeLocation) =
            fragment.renderLocations(address)

        fun forwardUpdatePickupTime(fragment: PlaceOrderFragment) = fragment.updatePickupTime()

        /**
         * Only stores the mode. The ticks and the Apply button keep their state until something
         * redraws them.
         */
        fun setFeeMode(fragment: PlaceOrderFragment, mode: Int) {
            fragment.feeMode = mode
        }
    }
}
