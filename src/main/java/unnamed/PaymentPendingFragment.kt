package unnamed

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.mivitra.ashevilletaxi.R
import com.squareup.otto.Subscribe
import com.stripe.android.PaymentConfiguration
import com.stripe.android.Stripe
import java.util.Locale
import javax.inject.Inject

class PaymentPendingFragment @Inject constructor() : BaseFragment<PaymentPendingViewModel>() {
    @JvmField
    @Inject
    var pendingBookings: OutstandingResponse? = null

    private var bookingAdapter: PaymentPendingAdapter? = null
    private var totalOutstanding: Double = 0.0
    private var stripe: Stripe? = null
    private var currency: String? = ""
    private var zoneId: String? = ""
    private var hasPendingAmount: Boolean = true

    override fun getLayoutId(): Int = R.layout.payment_pending_frag

    /**
     * Only types 0 and 1 send the card's local token, and a null token becomes an empty string.
     * Wallet types send an empty token, and an unmapped type sends an empty method name.
     */
    private fun submitPayment(card: CreditCard?) {
        if (card == null) return
        val (method, token) = when (card.type) {
            0 -> "credit" to (card.localToken ?: "")
            1 -> "corporateCard" to (card.localToken ?: "")
            5 -> "prePaid" to ""
            6 -> "paxWallet" to ""
            7 -> "tngeWallet" to ""
            20 -> "vippseWallet" to ""
            else -> "" to ""
        }
        // Whether Vipps is installed is checked at submit time and sent with the request.
        val isVipps = DeviceUtils.isVippsInstalled(requireActivity())
        presenter!!.submit(method, token, totalOutstanding, currency ?: "", zoneId ?: "", isVipps)
    }

    @Suppress("unused")
    @Subscribe
    fun onRequestResult(model: PayOutStandingTnGResponse) {
        when (model.returnCode) {
            200 -> {
                bus.post(PaymentEvent())
                activity?.finish()
            }
        }
    }

    @Suppress("unused")
    @Subscribe
    fun onPaymentResult(result: PaymentResponse?) {
        if (result == null) return
        // A 113 return code carries a client secret that needs a Stripe card setup step before
        // payment can go on.
        if (result.returnCode == 113) {
            startCardSetup(result.response?.clientSecret)
        } else if (result.returnCode == 200) {
            // A 200 result with a URL hands off to the external app, and the screen stays open.
            // Without a URL, the payment is treated as done.
            val url = result.response?.url.orEmpty()
            if (url.isNotEmpty()) {
                UiHelpersKt.openTngApp(requireActivity(), url)
            } else {
                bus.post(PaymentEvent())
                activity?.finish()
            }
        } else {
            // An error code with an empty mapped message shows nothing. For example, a server
            // message "declined" gives "<mapped text> (declined)".
            val msg = getString(ErrorCode.getErrorCode(result.returnCode, typeApp = 1))
            if (msg.isNotEmpty()) {
                val str = if (!TextUtils.isEmpty(result.response?.message)) {
                    String.format(Locale.getDefault(), "%s (%s)", msg, result.response?.message)
                } else msg
                activity?.showLongToast(str, true)
            }
        }
    }

    @SuppressLint("InflateParams")
    fun showPaymentMethods(list: ArrayList<CreditCard>) {
        val dialog = requireContext().createBottomSheetDialog()
        val view = layoutInflater.inflate(R.layout.list_methods_dialog, null)
        val adapter = PaymentMethodAdapter(requireActivity(), presenter!!.isPaymentEnabled)
        adapter.clear()
        adapter.addAll(list)
        adapter.amount = buildPaymentConfig()
        // With exactly one method it is preselected, so Apply starts out enabled.
        if (list.size == 1) adapter.selectedPosition = 0
        val btnApply = view.findViewById<Button>(R.id.btnApply)!!
        val btnCancel = view.findViewById<Button>(R.id.btnCancel)!!
        btnApply.isEnabled = adapter.selectedCard != null
        btnApply.setClickTrackingListener {
            submitPayment(adapter.selectedCard)
            dialog.cancel()
        }
        btnCancel.setClickTrackingListener { dialog.cancel() }
        view.findViewById<ListView>(R.id.lvPaymentMethods)!!.apply {
            onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    adapter.selectedPosition = position
                    btnApply.isEnabled = adapter.selectedCard != null
                }
            }
            this.adapter = adapter
        }
        dialog.setContentView(view)
        // The dialog can only be closed with Apply or Cancel.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Stripe is only set after startCardSetup, so setup results are ignored before a 113
        // response. Code 0 resets the presenter, and anything else shows its message if there is
        // one.
        stripe?.let { s ->
            StripeHelper.handleSetupResult(s, requestCode, data) { (code, message) ->
                if (code == 0) {
                    presenter?.reset()
                } else if (!message.isNullOrEmpty()) {
                    activity?.showLongToast(message, true)
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.action_pay, menu)
        menu.findItem(R.id.actionPay)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.actionPay -> {
                val pendingAmount = hasPendingAmount
                // The presenter's list is copied, because filterPaymentMethods removes items from
                // the list it is given.
                val list = ArrayList(presenter!!.getPaymentMethods(false)).apply {
                    filterPaymentMethods(pendingAmount, this)
                }
                // This path has already dropped types 1 to 5, so the dialog only offers the
                // remaining types.
                if (list.size > 0) showPaymentMethods(list)
                else activity?.showLongToastFromResource(R.string.no_method, true)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        // set value
        pendingBookings?.let { resp ->
            val data = resp.response ?: return
            hasPendingAmount = presenter!!.getPendingAmount()?.isNotEmpty() == true
            currency = data.mCurrency
            zoneId = data.mZoneId
            // A missing total is stored as 0.0 for submitPayment.
            this.totalOutstanding = data.totalOutstanding ?: 0.0
            this.view?.findViewById<TextView>(ViewIds.tvPendingAmount)!!.text =
                FormatUtils.formatCurrency(currency, this.totalOutstanding)
            showBookingList(data)
            BottomSheetHost()
            // Results are observed with the view lifecycle, so they stop arriving once the view is
            // destroyed.
            presenter!!.getPaymentResult().observe(viewLifecycleOwner, object: Observer<PaymentResponse?> {
                override fun onChanged(value: PaymentResponse?) {
                    onPaymentResult(value)
                }
            })
        } ?: run {
            activity?.finish()
        }
    }

    fun startCardSetup(clientSecret: String?) {
        val cardList = presenter?.getCardList()
        val stripeKeys = cardList?.addCard
        val publishKey = stripeKeys?.publicKey
        // Both the client secret and a publishable key are required. Otherwise the generic 415
        // error is shown.
        if (!clientSecret.isNullOrEmpty() && !publishKey.isNullOrEmpty()) {
            // PaymentConfiguration must be initialised first, because the Stripe instance reads
            // its publishable key from it.
            PaymentConfiguration.init(requireActivity(), publishKey)
            val info = Stripe.appInfo
            stripe = Stripe(requireContext(), PaymentConfiguration.getInstance(requireActivity()).publishableKey)
            StripeHelper.confirmSetup(this, stripe!!, clientSecret)
        } else {
            activity?.showLongToastFromResource(R.string.error_415, true)
        }
    }

    /**
     * Returns null when no currency has been set.
     */
    fun buildPaymentConfig(): Price? {
        val currency = currency ?: return null
        return presenter!!.getCardList()?.findWallet(currency)
    }

    // Removes methods of types 1 to 5 and those not allowed for the pending amount
    fun filterPaymentMethods(pendingAmount: Boolean, list: ArrayList<CreditCard>): ArrayList<CreditCard> {
        // Each method is removed by itself, not by its token; the same list instance is returned.
        list.removeAll { it.type in 1..5 || CreditCard.Companion.filterCorporate(pendingAmount, it) == null }
        return list
    }

    fun showBookingList(data: OutstandingResponse.Data) {
        bookingAdapter = PaymentPendingAdapter(requireActivity(), presenter!!, currency ?: "")
        val listBooking = data.listBooking
        this.bookingAdapter!!.addAll(listBooking!!)
        this.view?.findViewById<ListView>(ViewIds.lvMyBookingNow)!!.adapter = bookingAdapter
        this.bookingAdapter?.notifyDataSetChanged()
    }
}
