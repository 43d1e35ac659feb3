/*
 * Hosts a Flutter fragment on a cached engine and answers its calls over four method channels:
 * merchant, menu, ETA and home lookups, order creation, addresses, payment cards, promo codes and
 * pickup times. Most replies come from view-model observables observed with this activity as
 * lifecycle owner. Other calls open another screen and park their MethodChannel.Result in a field
 * until onActivityResult or an Otto event completes it. Engine lookup and handler registration run
 * before super.onCreate. Native pushes to Dart, such as a new payment method or the back key, go
 * out on a separate receive channel.
 */
package com.ralvalix.pegasus.ui.food

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.ListView
import android.widget.TimePicker

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.ralvalix.pegasus.AppActivity2
import com.ralvalix.pegasus.ui.book.detail.MyBookDetailActivity
import com.ralvalix.pegasus.ui.card.AddCardActivity
import com.ralvalix.pegasus.ui.feed_detail.FeedDetailActivity
import com.ralvalix.pegasus.ui.location.LocationActivity
import com.ralvalix.pegasus.ui.promo.PromoActivity
import com.mivitra.ashevilletaxi.R
import com.squareup.otto.Subscribe
import com.stripe.android.PaymentConfiguration
import com.stripe.android.Stripe

import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap

import unnamed.AppConfig
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import unnamed.ActionMethod
import unnamed.BookResult
import unnamed.PromoLists
import unnamed.BookStatusEvent
import unnamed.BookRefreshEvent
import unnamed.BookingInfo
import unnamed.BookingLocation
import unnamed.BookingVerifier
import unnamed.CardData
import unnamed.ChannelType
import unnamed.CityInfo
import unnamed.CreditCard
import unnamed.DateUtils
import unnamed.DialogResult
import unnamed.DeviceUtils
import unnamed.DialogLauncher
import unnamed.ErrorCode
import unnamed.FoodViewModel
import unnamed.FragmentHelper
import unnamed.FragmentReplacer
import unnamed.DateChangeListener
import unnamed.HashMapDeserializer
import unnamed.LocationAction
import unnamed.Logger
import unnamed.MerchantChannelType
import unnamed.MerchantMethod
import unnamed.PaymentMethodAdapter
import unnamed.FormatUtils
import unnamed.PaymentAction
import unnamed.Price
import unnamed.PromoSelectionAdapter
import unnamed.RequestMethod
import unnamed.StringPair
import unnamed.TopupResponse
import unnamed.UseLaterEvent
import unnamed.buildDeepLinkIntent
import unnamed.createBottomSheetDialog
import unnamed.findWallet
import unnamed.hideView
import unnamed.UiHelpersKt
import unnamed.setClickTrackingListener
import unnamed.showDualActionSnackbar
import unnamed.showLongToast
import unnamed.showLongToastFromResource
import unnamed.showSnackbar
import unnamed.showSnackbarFromResource
import unnamed.showToastFromResource
import unnamed.showView
import unnamed.toHashMap
import unnamed.hideKeyboard

/**
 * viewModel comes from the base class as a nullable property and is dereferenced with !!
 * everywhere here, so every handler assumes it is set.
 */
class FoodActivity : AppActivity2<FoodViewModel>() {

    /**
     * Defaults to "food" and is replaced from the launch intent in onCreate; it picks the schedule
     * settings and goes with merchant, menu, ETA, order and promo requests.
     */
    private var jobType: String = "food"
    /**
     * Held from a SEARCH_LOCATION call until onActivityResult sees request 1236, which clears it
     * before replying.
     */
    private var locationResult: MethodChannel.Result? = null
    /**
     * The promo call waiting for an answer; sendPromoResult takes and clears it, so each waiting
     * Result is answered once at most through that path.
     */
    private var pendingPromoResult: MethodChannel.Result? = null
    /**
     * Set when the payment sheet opens and cleared by applyCard; onActivityResult for request 105
     * reads it to decide whether to reopen the sheet.
     */
    private var cardResult: MethodChannel.Result? = null
    /**
     * Passed as the reply target for order status and booking verification results; openBookDetail
     * clears it.
     */
    private var bookingResult: MethodChannel.Result? = null
    /**
     * The payment-method sheet now open, if any; a new one cancels it first, and its isShowing
     * state steers the add-card result.
     */
    private var bottomSheet: BottomSheetDialog? = null
    private var promoAdapter: PromoSelectionAdapter? = null
    private var promoDialog: BottomSheetDialog? = null
    private var loadingDialog: Dialog? = null
    private var stripe: Stripe? = null
    /**
     * Last promo sent to Dart, even with no call waiting; it is handed to PromoActivity and
     * re-sent when that screen is cancelled.
     */
    private var lastPromo: CityInfo? = null
    /**
     * Address last chosen via applyAddress; once set, home merchants are searched around it
     * instead of the device location.
     */
    private var selectedAddress: BookingLocation? = null

    companion object FoodIntentFactory {
        /**
         * The merchantId extra may be null; getDeepLinkParams reads it back to tell Dart which
         * merchant to open.
         */
        fun createIntent(context: Context, jobType: String, merchantId: String?): Intent {
            return Intent(context, FoodActivity::class.java)
                .putExtra("jobType", jobType)
                .putExtra("merchantId", merchantId)
        }
    }

    override val viewModelClass: Class<FoodViewModel> get() = FoodViewModel::class.java

    override fun getLayoutResId(): Int {
        return R.layout.food_act
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // jobType is read here, before the handlers can receive calls, so GET_SETTINGS and the
        // request handlers report the launch job type.
        jobType = intent?.getStringExtra("jobType") ?: "food"
        // Registering first also puts the engine into FlutterEngineCache, which withCachedEngine
        // below needs to find under the same key.
        registerMethodHandlers()
        super.onCreate(savedInstanceState)
        // Each new order status opens the booking detail screen, replying to whatever
        // bookingResult holds.
        viewModel!!.orderStatus.observe(this, { openBookDetail(it, bookingResult) })
        val flutter = FlutterFragment.withCachedEngine("deliveryAppFlutterEngine")
            .destroyEngineWithFragment(true)
            .build<FlutterFragment>()
        // After recreation the saved fragment is restored into contentFrame, so a new one is added
        // only when the frame is empty.
        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            FragmentHelper.addFragment(this, flutter, R.id.contentFrame)
        }
    }

    /**
     * All four channels share the one engine's binary messenger, each under its own channel name;
     * a handler set later on the same name would replace these.
     */
    private fun registerMethodHandlers() {
        val engine = getDeliveryEngine(jobType)
        MethodChannel(
            engine.dartExecutor.binaryMessenger,
            MerchantChannelType.REQUEST.rawValue
        ).setMethodCallHandler { methodCall: MethodCall, result: MethodChannel.Result ->
            Logger.logEvent("methodHandler - request: ", methodCall.method + " - " + methodCall.arguments)
            when (methodCall.method) {
                MerchantMethod.MERCHANT.rawValue -> requestMerchant(methodCall.arguments, result)

                MerchantMethod.MERCHANTS.rawValue -> requestMerchants(methodCall.arguments, result)

                MerchantMethod.ATTRIBUTES.rawValue -> requestAttributes(methodCall.arguments, result)

                MerchantMethod.GET_MENU.rawValue -> requestMenu(methodCall.arguments, result)

                MerchantMethod.GET_ETA.rawValue -> requestEta(methodCall.arguments, result)

                MerchantMethod.CREATE_ORDER.rawValue -> createOrder(methodCall.arguments, result)

                MerchantMethod.HOME_MERCHANTS.rawValue -> requestHomeMerchants(methodCall, result)

                else -> result.success(true)
            }
        }
        MethodChannel(
            engine.dartExecutor.binaryMessenger,
            MerchantChannelType.ACTION.rawValue
        ).setMethodCallHandler { methodCall: MethodCall, result: MethodChannel.Result ->
            Logger.logEvent("methodHandler - action: ", methodCall.method)
            when (methodCall.method) {
                LocationAction.SEARCH_LOCATION.rawValue -> pickDestinationAddress(
                    methodCall.arguments,
                    result
                )

                LocationAction.GET_LOCATION.rawValue -> requestAddress(result)

                LocationAction.PAYMENT_METHOD.rawValue -> showPaymentMethodsDialog(result)

                LocationAction.GET_PAYMENT_METHOD.rawValue -> getDefaultCard(result)

                // Any exception from opening the promo screen, such as a failed argument cast, is
                // swallowed; pendingPromoResult has already been set by then.
                LocationAction.CHANGE_PROMO_CODE.rawValue -> runCatching {
                    openPromoScreen(
                        methodCall.arguments,
                        result
                    )
                }

                LocationAction.CHANGE_PICKUP_TIME.rawValue -> showPickupTimePicker(
                    methodCall.arguments,
                    result
                )

                LocationAction.GET_SETTINGS.rawValue -> getSettings(result)

                // Despite the name, loadPaymentMethods fetches the promo list and may auto-apply a
                // referral promo.
                LocationAction.CHECK_AUTO_APPLY_PROMO.rawValue -> loadPaymentMethods(result)
                LocationAction.GET_DEEP_LINK.rawValue -> getDeepLinkParams(result)
                LocationAction.EXIT.rawValue -> {
                    finish()
                    result.success(true)
                }
                else -> result.success(true)
            }
        }
        MethodChannel(
            engine.dartExecutor.binaryMessenger,
            ChannelType.ACTION.rawValue
        ).setMethodCallHandler { methodCall: MethodCall, result: MethodChannel.Result ->
            when (methodCall.method) {
                ActionMethod.OPEN_WEB_URL.rawValue -> {
                    // Arguments must be a list whose first element is the URL; other shapes throw
                    // on the cast. The web page opens with request code 1, which onActivityResult
                    // does not handle.
                    val list = methodCall.arguments as ArrayList<*>
                    val url = list[0].toString()
                    startActivityForResult(FeedDetailActivity.createIntent(this, url), 1)
                    result.success(true)
                }

                ActionMethod.OPEN_DEEP_LINK_URL.rawValue -> {
                    val list = methodCall.arguments as ArrayList<*>
                    val url = list[0].toString()
                    // Built once (a promotion link's code is saved as it is built); nothing starts
                    // when no intent matches the URL.
                    buildDeepLinkIntent(url, this)?.let { startActivity(it) }
                    result.success(true)
                }
            }
        }
        MethodChannel(
            engine.dartExecutor.binaryMessenger,
            ChannelType.REQUEST.rawValue
        ).setMethodCallHandler { methodCall: MethodCall, result: MethodChannel.Result ->
            if (methodCall.method == RequestMethod.GET_HOME.rawValue) {
                // The observer is tied to this activity, so the home data reaches Dart only while
                // it is alive.
                viewModel!!.getHome(jobType).observe(this, (ErrorAwareObserver(result)))
            } else {
                result.success(true)
            }
        }
    }

    /**
     * The "deliveryAppFlutterEngine" the Flutter fragment is built on, created and cached on first
     * use; the job type reaches Dart through GET_SETTINGS.
     */
    private fun getDeliveryEngine(jobType: String): FlutterEngine {
        val cache = FlutterEngineCache.getInstance()
        return cache.get("deliveryAppFlutterEngine") ?: FlutterEngine(applicationContext).also {
            cache.put("deliveryAppFlutterEngine", it)
        }
    }

    /**
     * Replies null without a merchant id; with id "m1" it replies {action: "merchant", params:
     * {merchantId: "m1"}}, which Dart can use to open that merchant first.
     */
    private fun getDeepLinkParams(result: MethodChannel.Result) {
        val merchantId = intent?.getStringExtra("merchantId")
        if (merchantId.isNullOrEmpty()) {
            result.success(null)
        } else {
            val map = HashMap<String, Any?>()
            val params = HashMap<String, Any?>()
            map["action"] = "merchant"
            params["merchantId"] = merchantId
            map["params"] = params
            result.success(map)
        }
    }

    /**
     * Builds the settings map Dart reads at start; timeZone carries the view model's fleetId value
     * as it stands.
     */
    private fun getSettings(result: MethodChannel.Result) {
        val unitDistance = viewModel!!.distanceUnit
        val currency = viewModel!!.findSelectedCurrency()
        val limitItemValues = viewModel!!.isSurchargeEnabled
        val timeZone = viewModel!!.fleetId
        val params = HashMap<String, Any?>()
        params["unitDistance"] = unitDistance
        params["jobType"] = jobType
        val schedule: AppConfig.FoodSetting
        // The check ignores case, so "Food" and "FOOD" use paymentSettings; any other job type
        // uses recurrentSettings, and a missing one falls back to a default FoodSetting.
        if ("food".equals(jobType, true)) {
            schedule = viewModel!!.paymentSettings ?: AppConfig.FoodSetting()
        } else {
            schedule = viewModel!!.recurrentSettings ?: AppConfig.FoodSetting()
        }
        // Only the second and third components are used; the same two flags decide which buttons
        // the pickup-time sheet shows.
        val (_, sendScheduleRule, schedulePickup) = schedule
        params["bookNow"] = sendScheduleRule
        params["bookLater"] = schedulePickup
        // The limit is sent only when surcharge is enabled and a currency is found; otherwise the
        // key is absent, not null.
        if (limitItemValues && currency != null) params["limitItemValues"] = currency.value
        params["timeZone"] = timeZone
        result.success(params)
    }

    private fun createOrder(arguments: Any, result: MethodChannel.Result) {
        // Vipps availability goes with the order so the view model can choose how to pay; the
        // outcome is routed through handlePayResult.
        val isVippsInstalled = DeviceUtils.isVippsInstalled(this)
        viewModel!!.createOrder(this, arguments, jobType, isVippsInstalled)
            .observe(this, { handlePayResult(it, result) })
    }

    /**
     * Prefers the saved address; with none it asks the base class for the device location, which
     * may arrive as null and is passed on as is.
     */
    private fun requestHomeMerchants(methodCall: MethodCall, result: MethodChannel.Result) {
        val latLng = selectedAddress?.latLng
        if (latLng != null) {
            val myLocation = Location("")
            myLocation.latitude = latLng.latitude
            myLocation.longitude = latLng.longitude
            requestMerchantsNear(methodCall, myLocation, result)
        } else {
            requestLocation {
                requestMerchantsNear(methodCall, it, result)
            }
        }
    }

    private fun requestMerchantsNear(
        methodCall: MethodCall,
        location: Location?,
        result: MethodChannel.Result
    ) {
        // Arguments must be a string-keyed map; anything else throws on the cast.
        val params = methodCall.arguments as HashMap<String, Any?>
        viewModel!!.getHomeMerchants(params, location).observe(this, HomeMerchantsObserver(result))
    }

    private fun requestEta(arguments: Any?, result: MethodChannel.Result) {
        viewModel!!.callETA(this, arguments, jobType).observe(this, (OptionalObserver(result)))
    }

    private fun requestMerchants(arguments: Any, result: MethodChannel.Result) {
        val params = arguments as HashMap<String, Any?>
        viewModel!!.merchants(params, jobType).observe(this, (ResultObserver(result)))
    }

    private fun requestAttributes(arguments: Any, result: MethodChannel.Result) {
        val params = arguments as HashMap<String, Any?>
        viewModel!!.getAttributes(params, jobType).observe(this, ObjectObserver(result))
    }

    /**
     * Replies an empty map when arguments are not a list or the first element is null; an empty
     * list throws on index 0.
     */
    private fun requestMenu(arguments: Any, result: MethodChannel.Result) {
        if (arguments is ArrayList<*>) {
            val key = arguments[0]
            if (key == null) {
                result.success(HashMap<String, Any?>())
            } else {
                viewModel!!.menuDetail(key).observe(this, MapResultObserver(result))
            }
        } else {
            result.success(HashMap<String, Any?>())
        }
    }

    /**
     * Unlike requestMenu, a null first element is still sent on to merchantDetail.
     */
    private fun requestMerchant(arguments: Any, result: MethodChannel.Result) {
        if (arguments is ArrayList<*>) {
            val key = arguments[0]
            viewModel!!.merchantDetail(key).observe(this, ValueObserver(result))
        } else {
            result.success(HashMap<String, Any?>())
        }
    }

    /**
     * Pushes card details to Dart on the receive channel; a false reply closes the activity, while
     * errors and unimplemented replies are ignored.
     */
    private fun updatePaymentMethod(params: HashMap<String, Any?>) {
        receiveChannel().invokeMethod(
            PaymentAction.UPDATE_PAYMENT_METHOD.rawValue,
            params,
            object : MethodChannel.Result {
                override fun success(result: Any?) {
                    if (result == false) finish()
                }

                override fun error(
                    errorCode: String?,
                    errorMessage: String?,
                    errorDetails: Any?
                ) {

                }

                override fun notImplemented() {

                }
            })
    }

    private fun buildCardParams(xv: CreditCard): HashMap<String, Any?> {
        val map = HashMap<String, Any?>()
        // Card type to the payment type expected by the Flutter module
        val paymentType = when (xv.type) {
            0 -> 2
            6 -> 13
            20 -> 20
            else -> 1
        }
        map["paymentType"] = paymentType
        val cardMask = xv.cardMask
        if (cardMask != null) {
            // Keeps the last four characters behind an asterisk: "4242424242" becomes "*4242"; a
            // mask of four or fewer characters goes through unchanged, and a null mask leaves the
            // key out.
            map["cardMask"] = if (cardMask.length > 4) "*${cardMask.takeLast(4)}" else cardMask
        }
        map["cardType"] = xv.cardType ?: ""
        return map
    }

    /**
     * Returns silently with no payment config and shows an error with no public key. Otherwise it
     * sets up Stripe with that key, keeps the instance so onActivityResult can pass Stripe results
     * back, then confirms the payment with the pair's first value.
     */
    private fun initStripe(pair: StringPair) {
        val paymentView = viewModel!!.tripViewModel.paymentConfig ?: return
        val publicKey = paymentView.publicKey
        if (publicKey.isNullOrEmpty()) {
            showSnackbarFromResource(R.string.error_415)
            return
        }
        PaymentConfiguration.init(this, publicKey)
        val config = PaymentConfiguration.getInstance(this)
        stripe = Stripe(this, config.publishableKey)
        FragmentReplacer.confirmPayment(this, stripe!!, pair.first!!)
    }

    /**
     * The first list element is re-serialized to JSON and parsed into a BookingLocation, with
     * HashMapDeserializer handling nested maps. Missing or unparsable input replies true at once;
     * otherwise the Result waits for LocationActivity's answer on request 1236.
     */
    private fun pickDestinationAddress(arguments: Any?, result: MethodChannel.Result) {
        val data = arguments as? ArrayList<*>
        val model = data?.get(0) as? HashMap<*, *>
        val destination: BookingLocation?
        destination = if (model == null) null else {
            val gson = GsonBuilder().registerTypeAdapter(
                HashMap::class.java,
                HashMapDeserializer()
            ).create()
            val element = gson.toJson(model)
            val token = object : TypeToken<BookingLocation>() {}.type
            gson.fromJson<BookingLocation>(element, token)
        }
        if (destination == null) {
            result.success(true)
        } else {
            locationResult = result
            startActivityForResult(
                LocationActivity.Launcher.createIntent(
                    this, LocationActivity.SearchType.TO, null, destination,
                    showPick = false,
                    isDelivery = true
                ), 1236
            )
        }
    }

    private fun getAddressLabel(address: BookingLocation): String? {
        // Home and work places get localized labels; any other kind, or an unknown type value,
        // uses the address's own name.
        return when (BookingLocation.PlaceKind.fromValue(address.type)) {
            BookingLocation.PlaceKind.HOME -> getString(R.string.home_address)
            BookingLocation.PlaceKind.WORK -> getString(R.string.work)
            else -> address.name
        }
    }

    private fun handlePromoResult(
        promoCode: CityInfo?,
        fullCode: String?,
        arguments: Any?
    ) {
        hideKeyboard()
        // A first value equal to "checkPromotionCode" means the code was only being checked, so
        // both dialogs close and the promo goes straight back to Dart.
        val isExisted = "checkPromotionCode" == fullCode
        if (isExisted) {
            loadingDialog?.cancel()
            promoDialog?.cancel()
            sendPromoResult(promoCode)
        } else {
            val isShowing = promoDialog?.isShowing ?: false
            // With the promo sheet open the new code joins its list and is selected when found;
            // otherwise it is applied at once with the original arguments.
            if (isShowing) {
                loadingDialog?.cancel()
                promoAdapter!!.add(promoCode)
                val position = promoAdapter!!.getPosition(promoCode)
                if (position != -1) promoAdapter!!.setSelectedPosition(position)
                showToastFromResource(R.string.add_promo_success, false)
            } else {
                showToastFromResource(R.string.add_promo_success, false)
                applyPromo(promoCode, arguments)
            }
        }
    }

    /**
     * Quotes the formatted limit when a currency is found and falls back to the plain message when
     * not.
     */
    private fun showItemValueLimitError() {
        val priceView = viewModel!!.findSelectedCurrency()
        val message = if (priceView != null)
            getString(
                R.string.error_limit_item_value,
                FormatUtils.formatCurrency(priceView.currencyISO, priceView.value)
            )
        else getString(R.string.error_limit_item_value)
        showSnackbar(message) {}
    }

    /**
     * Clears cardResult and stores the selection. A card is replied to the caller or, with no
     * caller, pushed to Dart. A null card replies an "error/ignore" error, and runCatching
     * swallows anything that call throws.
     */
    internal fun applyCard(xv: CreditCard?, result: MethodChannel.Result?) {
        cardResult = null
        viewModel!!.selectedCard = xv
        if (xv != null) {
            val params = buildCardParams(xv)
            result?.success(params) ?: updatePaymentMethod(params)
        } else {
            result?.runCatching { error("error/ignore", null, null) }
        }
    }

    @SuppressLint("InflateParams")
    internal fun showPaymentMethodsDialog(result: MethodChannel.Result?) {
        cardResult = result
        bottomSheet?.cancel()
        val cardList = viewModel!!.cardList
        val cards = ArrayList<CreditCard>(cardList)
        CreditCard.Companion.retainByTypes(
            false,
            cards,
            arrayListOf(0, 2, 6, 20)
        )

        val dialog = createBottomSheetDialog()
        dialog.setCancelable(false)
        val content = layoutInflater.inflate(R.layout.list_methods_dialog, null)

        val disableAddCard = viewModel!!.isWalletCustomized
        val adapter = PaymentMethodAdapter(this, disableAddCard)
        adapter.clear()
        adapter.addAll(cards)
        adapter.amount = limitItemValue
        val defaultCard = viewModel!!.getDefaultCard()
        // Worked case: a default card at index 2 preselects row 2; no default gives 0; a default
        // filtered out of the list gives -1 from indexOf.
        val position = defaultCard?.let { cards.indexOf(it) } ?: 0

        adapter.selectedPosition = position
        val btnApply = content.findViewById<View>(R.id.btnApply)!!
        val btnAddCard = content.findViewById<View>(R.id.tvAddCard)!!
        if (viewModel!!.isPickupEnabled) btnAddCard.showView()
        else btnAddCard.hideView()
        btnAddCard.setClickTrackingListener {
            openAddCard()
        }
        val btnCancel = content.findViewById<View>(R.id.btnCancel)!!
        // Apply starts enabled only when the preselected position yields a card;
        // ItemSelectListener gets the button so a row tap can change that.
        btnApply.isEnabled = (adapter.selectedCard != null)
        btnApply.setClickTrackingListener(
            AdapterSelectClick(adapter, this, result, dialog)
        )
        btnCancel.setClickTrackingListener {
            // Cancel re-applies the default card, so the caller still gets an answer rather than
            // waiting forever.
            applyCard(defaultCard, result)
            dialog.cancel()
        }
        val listView = content.findViewById<ListView>(R.id.lvPaymentMethods)!!
        listView.onItemClickListener = ItemSelectListener(adapter, btnApply)
        listView.adapter = adapter

        dialog.apply {
            setContentView(content)
            setCanceledOnTouchOutside(false)
            setCancelable(false)
            // The listener receives the content view so it can expand the sheet once it is on
            // screen.
            setOnShowListener(ExpandOnShowListener(content))
            show()
        }
        bottomSheet = dialog
    }

    /**
     * Worked cases: a promo gives {status: "success", data: promo map}; null with hasError gives
     * {status: "error/ignore"}; null without gives {status: "success"} and no data.
     */
    private fun sendPromoResult(promoCode: CityInfo?, hasError: Boolean = false) {
        lastPromo = promoCode
        val pendingResult = pendingPromoResult
        // Cleared before replying so a later event or result can't answer the same Result twice.
        pendingPromoResult = null
        pendingResult?.let {
            val params = HashMap<String, Any?>()
            if (promoCode != null) {
                params["status"] = "success"
                params["data"] = promoCode.toHashMap()
            } else {
                params["status"] = if (hasError) "error/ignore" else "success"
            }
            it.success(params)
        }
    }

    private fun sendFailedResult(result: MethodChannel.Result?) {
        result?.success(HashMap<String, Any>().apply { put("status", "failed") })
    }

    /**
     * Dispatches on the result's runtime type. A StringPair replies failed at once, then opens
     * Stripe when its first value is non-empty, else Vipps when its second is. A BookResult opens
     * the booking. A String is shown, an Int goes to handleErrorCode, and all of these except
     * BookResult, plus any other value, reply failed.
     */
    private fun handlePayResult(obj: Any?, result: MethodChannel.Result?) {
        when (obj) {
            is StringPair -> {
                sendFailedResult(result)
                when {
                    obj.first?.isNotEmpty() == true -> initStripe(obj)
                    obj.second?.isNotEmpty() == true -> UiHelpersKt.openVippsApp(this, obj.second)
                }
            }

            is BookResult -> {
                openBookDetail(obj, result)
            }

            is String -> {
                showError(obj)
                sendFailedResult(result)
            }

            is Int -> {
                handleErrorCode(obj)
                sendFailedResult(result)
            }

            else -> {
                sendFailedResult(result)
            }
        }
    }

    /**
     * Posts a refresh event and a status event for the booked job before leaving. The new detail
     * screen clears the task, so this activity and those below it go.
     */
    private fun openBookDetail(md: BookResult, result: MethodChannel.Result?) {
        bookingResult = null
        val book = md.book
        eventBus.post(BookRefreshEvent(true))
        // The status is set before the event is built and posted.
        book.updateStatus = -6
        val state = BookStatusEvent(book)
        eventBus.post(state)
        val params = HashMap<String, Any?>()
        params["status"] = "success"
        val intent = Intent(this, MyBookDetailActivity::class.java)
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .putExtra("bookId", book.bookId)
        // With a positive pre-authorized amount, the reply, navigation and finish wait for the
        // snackbar's callback so the amount is shown first.
        if (book.preAuthorizedAmount > 0.00) {
            val message = getString(
                R.string.pre_auth_pax_success,
                FormatUtils.formatCurrency(book.currencyISO, book.preAuthorizedAmount)
            )
            showSnackbar(message) {
                result?.success(params)
                startActivity(intent)
                finish()
            }
        } else {
            result?.success(params)
            startActivity(intent)
            finish()
        }
    }

    /**
     * Without card info the gateway is taken as "Stripe", which then needs a non-empty public key;
     * other gateways skip that check. The result comes back on request 105.
     */
    private fun openAddCard() {
        val paymentConfig = viewModel!!.tripViewModel.paymentConfig ?: return
        val cardInfo = viewModel!!.getCardInfo("credit")
        val gateway = if (cardInfo != null) cardInfo.gateway else "Stripe"
        if ("Stripe" == gateway) {
            val publishableKey = paymentConfig.publicKey
            if (publishableKey.isNullOrEmpty()) {
                showLongToastFromResource(
                    R.string.error_415,
                    false
                )
                return
            }
        }
        val request = CardData(paymentConfig, false)
        startActivityForResult(AddCardActivity.createIntent(this, request), 105)
    }

    /**
     * The ETA query is built twice, once to test for null and once for its string form. A null
     * query answers at once with "error/ignore"; otherwise PromoActivity opens on request 33,
     * carrying the last promo and selected card.
     */
    private fun openPromoScreen(arguments: Any?, result: MethodChannel.Result) {
        pendingPromoResult = result
        if (viewModel!!.buildEtaQuery(arguments, jobType) == null) {
            sendPromoResult(null, true)
        } else {
            val data = viewModel!!.buildEtaQuery(arguments, jobType).toString()
            startActivityForResult(
                PromoActivity.createIntent(
                    this, BookingInfo(
                        "new_book", data, lastPromo, viewModel!!.selectedCard
                    )
                ), 33
            )
        }
    }

    private fun loadPaymentMethods(result: MethodChannel.Result) {
        // pendingPromoResult is set on each emission, so every update of the promo list answers
        // the same call again through sendPromoResult.
        viewModel!!.getListPromoCode().observe(this, {
            pendingPromoResult = result
            // A referral promo is auto-applied only when an order can be created; otherwise Dart
            // is told success with no promo.
            if (viewModel!!.canCreateOrder()) {
                applyReferralPromo(it?.list)
            } else sendPromoResult(null, false)
        })
    }


    /**
     * Starts at the current time, or at the time in the first argument when one is given. The
     * DatePicker is capped by the view model's day count, and buttons are hidden by the schedule
     * flags. The same DialogResult goes to the confirm, ASAP and dismiss handlers.
     */
    @SuppressLint("InflateParams")
    private fun showPickupTimePicker(arguments: Any?, result: MethodChannel.Result?) {
        val data = arguments as? ArrayList<*>
        val time = data?.get(0)
        val bottomSheetDialog = createBottomSheetDialog()
        val content = layoutInflater.inflate(R.layout.dialog_date_time_picker, null)
        val mDatePicker = content.findViewById<DatePicker>(R.id.datePicker)!!
        val mTimePicker = content.findViewById<TimePicker>(R.id.timePicker)!!
        // The 24-hour clock follows the view model's isCashPaymentEnabled flag as it stands.
        mTimePicker.setIs24HourView(viewModel!!.isCashPaymentEnabled)
        val calendar = Calendar.getInstance()
        calendar[Calendar.MINUTE] = calendar[Calendar.MINUTE]
        var year = calendar[Calendar.YEAR]
        var month = calendar[Calendar.MONTH]
        var day = calendar[Calendar.DATE]
        var hour = calendar[Calendar.HOUR_OF_DAY]
        var minute = calendar[Calendar.MINUTE]
        if (time != null) {
            // Parses the incoming value as text, so any type whose string form parseFlexibleDate
            // accepts will do.
            calendar.time = DateUtils.parseFlexibleDate(time.toString())
            year = calendar[Calendar.YEAR]
            month = calendar[Calendar.MONTH]
            day = calendar[Calendar.DATE]
            hour = calendar[Calendar.HOUR_OF_DAY]
            minute = calendar[Calendar.MINUTE]
        }
        mTimePicker.currentHour = hour
        mTimePicker.currentMinute = minute
        mDatePicker.init(year, month, day, DateChangeListener)
        // requestTimeout counts days: 3 gives 259,200,000 ms past now as the latest date, and 0
        // leaves no upper limit.
        val bookInMillis = viewModel!!.requestTimeout * 24 * 3600 * 1000
        if (bookInMillis != 0L) mDatePicker.maxDate = bookInMillis + Date().time
        val schedule: AppConfig.FoodSetting
        if ("food".equals(jobType, true)) {
            schedule = viewModel!!.paymentSettings ?: AppConfig.FoodSetting()
        } else {
            schedule = viewModel!!.recurrentSettings ?: AppConfig.FoodSetting()
        }

        val (_, sendScheduleEnable, scheduleEnable) = schedule
        val btnYes = content.findViewById<Button>(R.id.btnYes)!!
        val tmpCallback = DialogResult()
        btnYes.setClickTrackingListener(
            ConfirmDateTimeClick(
                calendar,
                mDatePicker,
                mTimePicker,
                tmpCallback,
                result,
                bottomSheetDialog
            )
        )

        val btnNow = content.findViewById<Button>(R.id.btnNo)!!
        btnNow.setText(R.string.asap)
        btnNow.setClickTrackingListener(
            ConfirmClick(tmpCallback, result, bottomSheetDialog)
        )

        // Each button hides when its flag is off; with both off only dismissing is left.
        if (!scheduleEnable) btnYes.hideView()
        if (!sendScheduleEnable) btnNow.hideView()

        bottomSheetDialog.apply {
            setContentView(content)
            setOnDismissListener(DismissCallback(tmpCallback, result))
            show()
        }

        // The sheet wraps content in a container laid out in a CoordinatorLayout, so its behavior
        // can only be reached after show(). Forcing STATE_EXPANDED shows the whole picker without
        // a drag.
        val view = content?.parent as View?
        val params = view?.layoutParams as CoordinatorLayout.LayoutParams?
        val behavior = params?.behavior
        if (behavior != null && behavior is BottomSheetBehavior<*>) {
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * Known codes map to messages or flows; any other code is treated as a string resource id, and
     * runCatching swallows a lookup failure so an unknown code shows nothing.
     */
    private fun handleErrorCode(errorCode: Int) {
        when (errorCode) {
            13 -> {
                showLongToastFromResource(
                    R.string.route_not_supported,
                    false
                )
            }

            14 -> {
                showLongToastFromResource(
                    R.string.destination_must_diffirent_country,
                    false
                )
            }

            15 -> {
                showLongToastFromResource(
                    R.string.destination_out_of_service,
                    false
                )
            }

            16 -> {
                showLongToastFromResource(
                    R.string.extra_different_pickup,
                    false
                )
            }

            17 -> {
                showLongToastFromResource(
                    R.string.extra_destination_are_same,
                    false
                )
            }

            18 -> {
                showLongToastFromResource(
                    R.string.extra_destination_out_of_service,
                    false
                )
            }

            19 -> {
                showLongToastFromResource(
                    R.string.extra_not_suitable_for_route,
                    false
                )
            }

            11 -> {
                showWalletWarningDialog()
            }

            12 -> {
                // Fetches outstanding receipts and warns only when the list is non-empty, using
                // the configured popup when one exists and a snackbar with a pay action otherwise.
                viewModel!!.getListOutStandingReceipt().observe(this, {
                    val currentList = it?.run { this.response?.listBooking } ?: null
                    if (currentList != null && currentList.isNotEmpty()) {
                        val appName = getString(R.string.app_name)
                        val event = viewModel!!.getPopupEvent("warning_outstading_payment")
                        if (event != null) {
                            val outstadingPayment = event.message
                            // The app name fills the popup's {FLEET_NAME} placeholder.
                            val content = UiHelpersKt.replacePlaceholders(
                                outstadingPayment, null, getString(R.string.app_name), null, null, null, null, null, null,
                                null, null, null, null, null, null
                            )
                            DialogLauncher(
                                mContext = this,
                                mModel = event,
                                message = content,
                                listenerDeepLink = LaunchUrlAction(this),
                                listenerInApp = OpenPaymentPendingAction(
                                    this,
                                    it
                                )
                            ).showDialog()
                        } else {
                            val message =
                                this.getString(R.string.warning_outstading_payment, appName)
                            showDualActionSnackbar(
                                message,
                                R.string.cancel,
                                R.string.pay_now,
                                listenerTop = OpenPaymentPendingFallback(this, it)
                            )
                        }
                    }
                })
            }

            7 -> {
                val event = viewModel!!.getPopupEvent("error_required_credit_card")
                if (event != null) {
                    val ecredit = event.message
                    // The app name fills the popup's {FLEET_NAME} placeholder.
                    val content = UiHelpersKt.replacePlaceholders(
                        ecredit, null, getString(R.string.app_name), null, null, null, null, null, null,
                        null, null, null, null, null, null
                    )
                    DialogLauncher(
                        mContext = this,
                        mModel = event,
                        message = content,
                        listenerDeepLink = { deeplink -> buildDeepLinkIntent(deeplink, this)?.let { startActivity(it) } },
                        listenerInApp = {}).showDialog()
                } else {
                    // Without a configured popup the message is shown and the add-card screen
                    // opens directly.
                    val errorText = this.getString(R.string.error_required_credit_card)
                    showError(errorText)
                    openAddCard()
                }
            }

            6 -> {
                showNoRateError()
            }

            23 -> {
                // A synthetic response with returnCode -1 reaches handleRequestResult's default
                // branch, so a generic error message is shown.
                val response = TopupResponse().apply { returnCode = -1 }
                handleRequestResult(response)
            }

            21 -> {
                val message = getString(R.string.error_address_delivery_no_service)
                showLongToast(message, false)
            }

            29 -> {
                showItemValueLimitError()
            }

            else -> {
                runCatching {
                    val errorMessage = getString(errorCode)
                    showError(errorMessage)
                }
            }
        }
    }

    /**
     * The wallet price in the current currency, looked up in the trip view model's card list; null
     * when that list is absent.
     */
    private val limitItemValue: Price?
        get() {
            val response = viewModel!!.tripViewModel.cardList ?: return null
            return response.findWallet(
                viewModel!!.getCurrency()
            )
        }

    @SuppressLint("InflateParams")
    private fun showWalletWarningDialog() {
        val dialog = createBottomSheetDialog()
        val content = getLayoutInflater().inflate(R.layout.wallet_warning_dialog, null)
        val btnTopup = content.findViewById<View>(R.id.btnTopupNow)!!
        val btnChange = content.findViewById<View>(R.id.btnChangeMethod)!!
        val btnCancel = content.findViewById<View>(R.id.btnCancel)!!

        // The top-up button is shown and wired only when payment is via wallet or credit; change
        // and cancel are always wired.
        if (viewModel!!.isPaidViaWalletOrCredit) {
            btnTopup.showView()
            btnTopup.setClickTrackingListener(TopupClickListener(dialog, this))
        }

        btnChange.setClickTrackingListener(DismissAndResetClick(dialog, this))
        btnCancel.setClickTrackingListener {
            hideKeyboard()
            dialog.cancel()
        }
        dialog.setContentView(content)
        dialog.show()
        val view = content?.parent as View?
        val params = view?.layoutParams as CoordinatorLayout.LayoutParams?
        val behavior = params?.behavior
        if (behavior != null && behavior is BottomSheetBehavior<*>) {
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * Hides loading first. 113 does nothing, and 200 opens the returned URL when present. Any
     * other code shows the mapped message, adding the server text when present: message "x" gives
     * "<mapped text> [x]".
     */
    private fun handleRequestResult(response: TopupResponse) {
        viewModel!!.hideLoading()
        val returnCode = response.returnCode
        when (returnCode) {
            113 -> {

            }

            200 -> {
                val tngResponse = response.response
                val tngUrl = tngResponse?.url
                if (!tngUrl.isNullOrEmpty()) UiHelpersKt.openTngApp(this, tngUrl)
            }

            else -> {
                val message: String? = response.message
                val lang = getString(ErrorCode.getErrorCode(returnCode, 1, true))
                var error: String = lang
                if (!message.isNullOrEmpty()) error = String.format("%s [%s]", lang, message)
                showLongToast(error, false)
            }
        }
    }

    /**
     * A null promo answers success with no promo. A check with returnCode 1 goes on to
     * handlePromoResult; any other code answers "error/ignore". checkUrl, set by the referral
     * auto-apply, skips the toast so a failed automatic promo stays quiet.
     */
    private fun applyPromo(promoCode: CityInfo?, arguments: Any? = null, checkUrl: Boolean = false) {
        if (promoCode != null) {
            viewModel!!.checkPromoCode(promoCode, arguments, jobType)
                .observe(this, {
                    val promoResponse = it?.second
                    if (promoResponse == null) sendPromoResult(null, true)
                    else {
                        if (promoResponse.returnCode == 1) {
                            handlePromoResult(promoCode, it.first, arguments)
                        } else {
                            sendPromoResult(null, true)
                            if (checkUrl) return@observe
                            // 427 names the promo in its message; other codes use the response's
                            // messageCode as a string resource.
                            val message: String = if (promoResponse.returnCode == 427) {
                                getString(R.string.warning_profile_not_verify, promoCode.allValue)
                            } else {
                                getString(promoResponse.messageCode)
                            }
                            showLongToast(message, true)
                        }
                    }
                })
        } else {
            sendPromoResult(null)
        }
    }

    private fun showNoRateError() {
        showSnackbarFromResource(R.string.error_book_with_no_rate) {}
    }

    /**
     * Keeps promos whose customer type, trimmed and ignoring case, is "referral", prepares them
     * with PromoLists, and applies the first; with none, applyPromo answers success with no promo.
     */
    private fun applyReferralPromo(promo: List<CityInfo>?) {
        var promo1: CityInfo? = null
        val promos = promo?.filter {
            "referral".equals(
                it.promoCustomerType?.trim(),
                true
            )
        }?.let { PromoLists.prepare(it) }
        if (promos != null && promos.isNotEmpty()) promo1 = promos[0]
        applyPromo(promo1, checkUrl = true)
    }

    /**
     * A null address answers true. Otherwise the address is saved for later home-merchant searches
     * and replied with its data, short form and label.
     */
    internal fun applyAddress(address: BookingLocation?, result: MethodChannel.Result) {
        if (address == null) result.success(true)
        else {
            selectedAddress = address
            val map = HashMap<String, Any?>()
            map["data"] = address.toHashMap()
            // The short form follows the repository's address format.
            val shortAddress = address.shortAddress(viewModel!!.getRepository().addressFormat())
            map["shortAddress"] = shortAddress
            val addressType = getAddressLabel(address)
            map["addressType"] = addressType
            result.success(map)
        }
    }

    fun showError(message: String) {
        showLongToast(message, false)
    }

    /**
     * Booking verification events arrive through Otto; the verified outcome follows the same path
     * as an order result.
     */
    @Subscribe
    fun onEventReceived(bookingVerify: BookingVerifier) {
        viewModel!!.onLivDataRequestBookResponse(this, bookingVerify).observe(this, {
            handlePayResult(it, bookingResult)
        })
    }

    /**
     * A promo chosen elsewhere answers the waiting promo call directly.
     */
    @Subscribe
    fun onPromoSelected(promo: CityInfo) {
        sendPromoResult(promo)
    }

    /**
     * A cleared promo answers the waiting call with success and no data.
     */
    @Subscribe
    fun onPromoCleared(model: UseLaterEvent) {
        sendPromoResult(null)
    }

    /**
     * super is not called, so back never closes the screen by itself; Dart decides, and only a
     * false reply finishes the activity.
     */
    override fun onBackPressed() {
        receiveChannel().invokeMethod(
            PaymentAction.BACK_PRESSED.rawValue,
            null,
            object : MethodChannel.Result {
                override fun success(result: Any?) {
                    if (result == false) finish()
                }

                override fun error(
                    errorCode: String?,
                    errorMessage: String?,
                    errorDetails: Any?
                ) {

                }

                override fun notImplemented() {

                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is offered to Stripe first while an instance exists. Event 0 starts booking
        // polling; any other event shows its message when there is one.
        stripe?.let {
            FragmentReplacer.handleResult(stripe!!, requestCode, data) {
                val event = it.first
                if (event == 0) viewModel?.startBookPolling() else {
                    val message = it.second
                    if (!message.isNullOrEmpty()) showLongToast(message, true)
                }
            }
        }
        when (requestCode) {
            105 -> {
                val callbackResult = cardResult
                if (resultCode == RESULT_OK) {
                    // After a card is added, the sheet reopens when a caller waits or the sheet is
                    // up; otherwise the default card is pushed to Dart.
                    if (callbackResult != null || bottomSheet?.isShowing == true) {
                        showPaymentMethodsDialog(callbackResult)
                    } else applyCard(viewModel!!.getDefaultCard(), null)
                } else if (bottomSheet?.isShowing == false) {
                    applyCard(null, callbackResult)
                }
            }

            1236 -> {
                val result = locationResult
                // Cleared before use so a late second result can't reply twice.
                locationResult = null
                result?.let {
                    if (resultCode == RESULT_OK) {
                        val address =
                            data?.getSerializableExtra("destination")
                        applyAddress(address as? BookingLocation, it)
                    } else applyAddress(null, it)
                }
            }

            33 -> {
                // Cancelling the promo screen re-sends the last promo: with one it comes back as
                // success with data, and with none as "error/ignore".
                if (resultCode == RESULT_CANCELED) sendPromoResult(lastPromo, true)
            }
        }
    }

    /**
     * Makes a new channel object per call on the same engine and name; it is only used to send, so
     * no handler is set.
     */
    private fun receiveChannel(): MethodChannel {
        return MethodChannel(
            getDeliveryEngine(jobType).dartExecutor.binaryMessenger,
            MerchantChannelType.RECEIVE.rawValue
        )
    }

    private fun getDefaultCard(result: MethodChannel.Result?) {
        val defaultCard = viewModel!!.getDefaultCard()
        applyCard(defaultCard, result)
    }

    private fun requestAddress(result: MethodChannel.Result) {
        requestLocation {
            // An error reply also covers a location arriving after the activity began finishing,
            // so no lookup starts then.
            if (it == null || this.isFinishing) result.error("error", null, null)
            else {
                val myLatLng = LatLng(it.latitude, it.longitude)
                // The coordinates are reverse-geocoded into an address, and ResponseObserver
                // replies it to Dart.
                viewModel!!.getAddressByLocation(myLatLng, this)
                    .observe(this, ResponseObserver(this, result))
            }
        }
    }
}
