/*
 * Holds the state of a delivery or shop-for-you order while the user builds it, and turns that
 * state into server requests through the repository. The screens fill in address slots, per-slot
 * item lists, cash flags, the chosen card, pickup time and promo, mostly through saveAddress and
 * the setters. callEta sends that state for a quote, and makeOrder serializes it into a Book and
 * creates the order. Results reach the screens through SingleLiveEvent and LiveData fields, and
 * navigationLiveData and flowState carry plain integer codes. After creation, onOrderCreated, or
 * the polling in startTimer and checkBook, completes the saved booking and emits a BookResult.
 */
package unnamed

import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.google.gson.GsonBuilder
import com.mivitra.ashevilletaxi.R
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.io.File
import java.io.Serializable
import java.util.Date
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import androidx.lifecycle.MutableLiveData
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads fleet configuration, zone, affiliate and dispatch ids from the injected TripViewModel.
 */
class DeliveryViewModel @Inject constructor(val tripViewModel: TripViewModel) : BaseViewModel() {
    private val changeLocationLiveData = MutableLiveData<ChangeLocation>()
    val flowState = SingleLiveEvent<Int>()
    private val menuLiveData = SingleLiveEvent<Menu2?>()
    val uploadResultLiveData = SingleLiveEvent<Pair<Boolean, ArrayList<String>?>>()
    private val quoteLiveData = SingleLiveEvent<DeliveryQuote?>()
    private val promoListLiveData = SingleLiveEvent<PromoListResponse>()
    private val promoCheckedLiveData = SingleLiveEvent<Pair<String, CityInfo>>()
    private val errorLiveData = SingleLiveEvent<String?>()
    private val navigationLiveData = SingleLiveEvent<Any>()
    private val bookResultLiveData = SingleLiveEvent<BookResult>()
    /**
     * Each array has two fixed slots, and a null slot is left out when requests are built. The
     * slot index still sets a stop's order, so a recipient held only in slot 1 is sent with order
     * 2.
     */
    val merchantLocations = arrayOfNulls<BookingLocation>(2)
    val recipientLocations = arrayOfNulls<BookingLocation>(2)
    /**
     * Item lists are kept per slot. Slot i belongs to merchant i when shop-for-you is on and to
     * recipient i otherwise, and makeOrder and callEta attach it only to the matching side.
     */
    val menuData = arrayOfNulls<ArrayList<HashMap<String, Any>>?>(2)
    /**
     * Any true entry makes the order cash on delivery; null entries count as false.
     */
    var cashFlags = arrayOfNulls<Boolean?>(2)
        private set

    /**
     * callEta sets this on every quote and makeOrder sends it again, so the order carries the key
     * of the latest quote request. It stays empty until callEta has run.
     */
    private var sessionKey = ""
    private var menuId = ""


    /**
     * makeOrder rebuilds this, onOrderCreated copies the server's fields into it, and startTimer
     * reads its bookId and status.
     */
    private var book = Book()

    private var shopForYou = false
    var paymentCard: CreditCard? = null
    private var completedBookings = 0
    private var timerDisposable: Disposable? = null
    var serviceType: String? = null
    var pickupLocation: BookingLocation? = null
    var pickupDate:  Date? = null
    var quote: DeliveryQuote? = null
    var promo: CityInfo? = null
    private var cashOnPickUp = false

    /**
     * Only a logged-in user's completed count is fetched, and isFirstBooking sees 0 until that
     * reply arrives.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (isLoggedIn()) {
            fetchCompletedCount()
            hideLoading()
        }
    }

    fun getSettings(): AppConfig {
        return repository.getSettings()
    }

    fun getDefaultPaymentCard(): CreditCard? {
        // Payment types 0, 6 and 7 are always allowed. Type 2 is added only in shop-for-you mode,
        // and only when the fleet has a cash payment setting.
        val pm = arrayListOf(0, 6, 7)
        val cash = findPaymentMethod("cash")
        if (shopForYou && cash != null) {
            pm.add(2)
        }
        val discredit = CreditCard.Companion.filterByTypes(false, repository.getCreditCard(false), pm)
        val result = repository.getCreditCards(false)
        CreditCard.Companion.retainByTypes(false, result, pm)
        // Outside shop-for-you, cash is offered as the two pseudo cards, placed ahead of the
        // stored cards.
        if (cash != null && !shopForYou) {
            result.add(0, cashByRecipientCard);
            result.add(1, cashBySenderCard);
        }
        // The filtered stored card wins, and the first list entry is used only when it is null.
        // Example: no stored card, cash set up and not shop-for-you, so cashByRecipientCard is
        // returned.
        return if (discredit == null && result.isNotEmpty()) result[0] else discredit
    }

    fun findPaymentMethod(card: String): PaymentMethod? {
        return repository.getPaymentSetting(card)
    }

    // true when the customer has no bookings yet and no invalid membership
    fun isFirstBooking(): Boolean {
        // completedBookings is filled asynchronously from onAttach, and only the first 20 stored
        // bookings are checked.
        return !isMembershipInvalid() && repository.getBookings(0, 20).isEmpty() &&
                repository.getActiveBookingCount() <= 0 && completedBookings <= 0
    }

    // an inactive membership, or an expired one whose expiry date has passed
    fun isMembershipInvalid(): Boolean {
        // With no membership at all, nothing can be invalid.
        val membership = repository.getMembership() ?: return false
        if (membership.isActive) {
            val expiryDate = membership.expiryDate
            // An active membership is invalid only if it is flagged expired and its expiry date is
            // already past. Example: active, isExpired true and expiry one hour ago gives a
            // negative difference and falls through to true. An inactive membership is always
            // invalid.
            if (expiryDate.isNullOrEmpty() || membership.isExpired != true ||
                    DateUtils.parseDate(expiryDate).time - System.currentTimeMillis() >= 0L) {
                return false
            }
        }
        return true
    }

    private fun fetchCompletedCount() = launchRequest(
            viewModelScope,
            { repository.getNumberOfCompletedBooking() },
            {
                // A null count, and any failure below, counts as zero completed bookings, which
                // keeps isFirstBooking possible.
                completedBookings = it.completed ?: 0
            }, onError = {
        completedBookings = 0
    })

    fun getPromoList(shouldCalculate: Boolean, context: Context?) {
        showLoading()
        launchRequest(
                viewModelScope,
                { repository.getListPromoCode() },
                { response ->
                    hideLoading()
                    // When isPassengerReferralPromo holds, referral promos have their customer
                    // type cleared, so the referral marker no longer appears on them.
                    if (isPassengerReferralPromo) {
                        response.list?.forEach { promotion -> if (promotion.promoCustomerType?.contains("referral") == true) promotion.promoCustomerType = "" }
                    }
                    promoListLiveData.value = response
                },
                onError = {
                    if (shouldCalculate) {
                        context?.let { callEta(it) }
                    }
                    handleError()
                }

        )
    }

    fun addPromoCode(code: String, context: Context) {
        showLoading()
        val queries = JSONObject()
        queries.put("promotionCode", code)
        // The code goes out with a fixed bookFrom value, not the app name that makeOrder and
        // callEta send.
        queries.put("bookFrom", "paxApp")
        launchRequest(
                viewModelScope,
                {repository.applyPromoCode(queries)},
                { response ->
                    hideLoading()
                    // Any code other than 1 is an error, with its message resource taken from the
                    // response. A successful reply that carries no promotion emits nothing.
                    if (response.returnCode != 1) {
                        errorLiveData.value = context.getString(response.messageCode)
                    } else {
                        response.response?.let { promotion ->
                            if (isPassengerReferralPromo && promotion.promoCustomerType?.contains("referral") == true) {
                                promotion.promoCustomerType = ""
                            }
                            // The tag marks this as a typed-in code, as distinct from the tag
                            // checkPromoCode emits.
                            promoCheckedLiveData.value = Pair("checkPromotion", promotion)
                        }
                    }
                },
                onError = {handleError()}
        )
    }

    fun checkPromoCode(promo: CityInfo, context: Context, auto: Boolean?) {
        // Without a promotion code the call does nothing, and loading is not shown.
        promo.promotionCode?.let {
            showLoading()

            val pickupTime = if (pickupDate != null) DateUtils.formatDate(pickupDate!!) else "Now"
            val flid = repository.getFleetId()
            // With no pickup and no first merchant, the method hides the loading indicator and
            // returns early.
            val add = pickupLocation ?: merchantLocations[0] ?: run {
                hideLoading()
                return
            }
            // The chosen address must have coordinates, or this line throws.
            val coordinate = add.geo!!
            val city = add.city
            val transactionType = mapTransactionType(paymentCard)
            // In this class only onOrderCreated sets bookETA, so this is null before an order has
            // been created.
            val eta: Double? = book.bookETA?.etaFare

            val obj = ApiRequests.INSTANCE.buildPromotionJson(flid, it, pickupTime, coordinate, city, 2, transactionType, eta)
            launchRequest(
                    viewModelScope,
                    {repository.checkPromoCode(obj)},
                    { response ->
                        hideLoading()
                        // returnCode 1 accepts the promo. Otherwise an automatic check fails
                        // silently and only requests a fresh quote. Code 427 gets a dedicated
                        // warning filled with the promo's allValue, and every other code shows the
                        // response's message.
                        when (response.returnCode) {
                            1 /*success*/ -> {
                                promoCheckedLiveData.value = Pair("checkPromotionCode", promo)
                            }
                            else -> {
                                when {
                                    auto == true -> {
                                        callEta(context)
                                    }
                                    response.returnCode == 427 -> {
                                        errorLiveData.value = context.getString(R.string.warning_profile_not_verify, promo.allValue)
                                    }
                                    else -> {
                                       errorLiveData.value = context.getString(response.messageCode)
                                    }
                                }
                            }
                        }},
                    onError = {handleError()}

            )
        }
    }

    fun onOrderCreated(context: Context, paymentResponse: BookingVerifier) {
        hideLoading()
        // Any running status poll stops here, because the booking result has arrived.
        if (timerDisposable?.isDisposed == false) {
            timerDisposable?.dispose()
        }
        // The response must carry a book even when code is false, or this line throws before the
        // check.
        val newBook = paymentResponse.book!!
        if (paymentResponse.code) {
            val bookETA = newBook.bookETA
            if (bookETA != null) {
                // Server fields are copied onto the Book that makeOrder built and sent, so its
                // delivery details, promo and payment fields are kept. Without an ETA, the fleet
                // currency is used.
                book!!.bookETA = bookETA
                book!!.meetDriverFee = bookETA.meetDriverFee
                book!!.currencyISO = bookETA.currencyISO
            } else {
                book!!.currencyISO = currency
            }
            book!!.recipientsFare = quote?.response?.recipients
            book!!.sameZone = true
            book!!.crossZone = true
            book!!.dispatchImmediate = newBook.dispatchImmediate
            book!!.dispatchRideSharing = newBook.dispatchRideSharing
            book!!.bookId = newBook.bookId
            book!!.pickUpTime = newBook.pickUpTime
            book!!.pickup = newBook.pickup
            book!!.createdTime = DateUtils.formatCreatedTime(Date())
            // Status is forced to 4 whatever makeOrder chose, so the BookResult below always gets
            // true as its third argument.
            book!!.status = 4
            if (newBook.deliveryInfo != null) {
                book!!.deliveryInfo = newBook.deliveryInfo
            }
            repository.saveBook(book!!)
            bookResultLiveData.setValue(BookResult(
                    R.string.your_order_create_success,
                    newBook.dispatchImmediate,
                    book!!.status == 4,
                    book!!
            ))
        } else {
            // On failure, verifyResponse turns the response into a value that is posted as a
            // navigation event.
            val error = paymentResponse.verifyResponse(context, paymentCard)
            navigationLiveData.value = error
        }
    }

    fun getBookCount(): Int {
        return repository.getBookCount()
    }

    fun getStoredToken(): String {
        return repository.getStoredToken()
    }

    fun getSavedTime(): Long {
        return repository.getSavedTime()
    }

    /**
     * isCrossZone returns false, so only local cards are listed and checked.
     */
    val creditCards: List<CreditCard>
        get() = repository.getCreditCards(isCrossZone())

    fun isCrossZone(): Boolean {
        return false
    }

    fun hasCreditCard(): Boolean {
        return repository.hasCreditCard(isCrossZone())
    }

    fun makeOrder(context: Context) {
        // With no payment card, navigation code 7 is posted and nothing is sent.
        if (paymentCard == null) {
            navigationLiveData.value = 7
            return
        }
        // The method returns silently when there is no service type or no matching delivery
        // vehicle in the fleet config.
        val vehicle = serviceType?.let {
            (tripViewModel.getFleetConfig()
                    .getValue() as FleetConfig?)?.getVehicleNearByType(it, FleetConfig.ServiceType.DELIVERY)
        } ?: return
        book = Book()
        val deliveryInfo = DeliveryInfo()

        // handle pickup
        deliveryInfo.pickup = DeliveryInfo.DeliveryPoint().apply {
            address = pickupLocation
            name = pickupLocation?.customerName
            phone = pickupLocation?.customerPhone
        }

        // A pickup with no phone sends the user back to edit it, as type 0 with flowState 1, and
        // the order is not built.
        if (pickupLocation != null && pickupLocation?.customerPhone.isNullOrEmpty()) {
            emitChangeLocation(ChangeLocation(pickupLocation, 0, null), 1)
            return
        }

        // handle merchants
        if (merchantLocations.any { it != null }) {
            deliveryInfo.merchants = arrayListOf<DeliveryInfo.DeliveryPoint>().apply {
                merchantLocations.forEachIndexed { index, address ->
                    if (address != null) {
                        add(DeliveryInfo.DeliveryPoint().apply {
                            order = index + 1
                            this.address = address
                            name = address.customerName
                            phone = address.customerPhone
                            val menu = this@DeliveryViewModel.menuData[index]
                            // Merchant items are attached only in shop-for-you mode.
                            if (isShopForYou() && menu != null) {
                                menuData = DeliveryInfo.MenuData().apply {
                                    this.menuId = this@DeliveryViewModel.menuId
                                    this.selectedItems = menu
                                }
                            }
                        })
                    }
                }
            }
        }

        // handle recipients
        if (recipientLocations.any { it != null }) {
            deliveryInfo.recipients = arrayListOf<DeliveryInfo.DeliveryPoint>().apply {
                recipientLocations.forEachIndexed { index,  address ->
                    if (address != null) {
                        // A recipient with no phone opens its editor with typeLocation index + 2,
                        // the same slot numbering saveAddress uses. Because forEachIndexed and
                        // apply are inline, the return below exits makeOrder itself.
                        if (address.customerPhone.isNullOrEmpty()) {
                            emitChangeLocation(ChangeLocation(address, index + 2, menuData[index]), 1)
                            return
                        }
                        add(DeliveryInfo.DeliveryPoint().apply {
                            order = index + 1
                            this.address = address
                            name = address.customerName
                            phone = address.customerPhone
                            val menu = this@DeliveryViewModel.menuData[index]
                            // Recipient items are attached only outside shop-for-you mode, the
                            // mirror of the merchant rule.
                            if (!isShopForYou() && menu != null) {
                                menuData = DeliveryInfo.MenuData().apply {
                                    this.menuId = this@DeliveryViewModel.menuId
                                    this.selectedItems = menu
                                }
                            }
                        })
                    }
                }
            }
        }

        // The order is cash on delivery if any recipient slot is flagged.
        deliveryInfo.cashOnDelivery = cashFlags.any { it == true }
        deliveryInfo.cashOnPickUp = cashOnPickUp

        (book as Book).deliveryInfo = deliveryInfo
        (book as Book).vehicleTypeRequest = vehicle.vehicleType
        (book as Book).vehicleImageRequest = vehicle.iconVehicle
        (book as Book).fleetId = repository.getFleetId()
        (book as Book).sessionKey = sessionKey
        (book as Book).pickUpTime = if (pickupDate != null) {
            (book as Book).status = 4
            // A scheduled pickup gets status 4 and the formatted date. Otherwise status is 0 and
            // the time is the literal Now, as in callEta and checkPromoCode.
            DateUtils.formatDate(pickupDate!!)
        } else {
            (book as Book).status = 0
            "Now"
        }

        // Promo and currency are read once into locals so every promo field uses the same values.
        // promoValue is the formatted value with a leading minus sign.
        val pro = promo
        val cur = currency
        if (pro != null) {
            (book as Book).promoCustomerType = pro.promoCustomerType
            (book as Book).promo = pro.promotionCode
            (book as Book).promoValue = String.format("-%s", pro.getValue(cur))
            (book as Book).promoInfo = PromoInfo().apply {
                value = pro.getValueOnly(cur)
                type = pro.type
                currencyISO = cur
            }
        }
        // This fills the payment fields of book from the chosen card. The paymentType check below
        // depends on it running first.
        CreditCard.Companion.applyPaymentType(paymentCard, book)
        (book as Book).bookFrom = context.getString(com.huawei.hms.maps.R.string.app_name)
        (book as Book).jobType = if (shopForYou) "shopForYou" else "delivery"
        if ((book as Book).paymentType == 20) {
            // wallet payments report whether the wallet app is installed
            (book as Book).walletAppInstalled = DeviceUtils.isVippsInstalled(context)
        }
        // Book is serialized with its own adapter and parsed back into a JSONObject for
        // createOrder, and the reply goes through onOrderCreated.
        val gson = GsonBuilder().registerTypeAdapter(Book::class.java, Book.BookJsonAdapter()).create()
        val jsonObject = JSONObject(gson.toJson(book))
        showLoading()
        launchRequest(
                viewModelScope,
                {repository.createOrder(jsonObject)},
                { paymentMethod -> onOrderCreated(context, paymentMethod)},
                onError = {handleError()}

        )
    }

    /**
     * Each access builds a new card object, so two reads give different instances.
     */
    val cashByRecipientCard: CreditCard
        get() {
            val card = CreditCard()
            card.localToken = "cashByRecipient"
            card.cardType = "cashByRecipient"
            card.type = 17
            return card
        }

    val cashBySenderCard: CreditCard
        get() {
            val card = CreditCard()
            card.localToken = "cashBySender"
            card.cardType = "cashBySender"
            card.type = 16
            return card
        }

    /**
     * Falls back to USD when the fleet config is not loaded or has no iso entry.
     */
    val currency: String
        get() {
            val list = tripViewModel.getFleetConfig()
                    .getValue() as FleetConfig?
            return list?.currency?.asJsonObject?.get("iso")?.asString ?: "USD"
        }

    /**
     * Builds the same promotion JSON as checkPromoCode, but with an empty code and the quoted ETA
     * fare. Returns null when there is neither a pickup nor a first merchant.
     */
    val eTAParams: String?
        get() {
            val pickupTime = if (pickupDate != null) DateUtils.formatDate(pickupDate!!) else "Now"
            val flid = repository.getFleetId()
            val add = pickupLocation ?: merchantLocations[0] ?: return null
            val coordinate = add.geo!!
            val city = add.city
            val transactionType = mapTransactionType(paymentCard)
            val eta: Double? = quote?.response?.etaFare
            return ApiRequests.INSTANCE.buildPromotionJson(flid, "", pickupTime, coordinate, city, 2, transactionType, eta).toString()
        }

    fun getOutstandingReceipts(): LiveData<OutstandingResponse?> {
        // The block runs when the LiveData gains an active observer. A result is emitted only when
        // isOutstandingMatch accepts it for the current currency, after the currency and zone are
        // stamped on it. Every other case emits null.
        return liveData {
            showLoading()
            val params = ApiRequests.INSTANCE.buildCurrencyParams(currency)
            val result = networkBoundResource<OutstandingResponse>  { repository.getReceiptsOfUser(params) }
            hideLoading()
            if (result?.let { isOutstandingMatch(it, repository.getOutstandingSettings(), currency) } == true) {
                result?.response?.mCurrency = currency
                result?.response?.mZoneId = tripViewModel.getZoneId()
                emit(result)
            } else {
                emit(null)
            }
        }
    }

    fun selectCard(paymentCard: CreditCard) {
        // The matching token must be present, or the !! throws.
        if (!paymentCard.isCrossZone) {
            repository.selectLocalCard(paymentCard.localToken!!)
        } else {
            repository.selectCrossZoneCard(paymentCard.crossToken!!)
        }
    }

    fun callEta(context: Context) {
        val vehicle = serviceType?.let {
            (tripViewModel.getFleetConfig()
                    .getValue() as FleetConfig?)?.getVehicleNearByType(it, FleetConfig.ServiceType.DELIVERY)
        } ?: return
        val data = HashMap<String, Any?>().apply {
            // Inside apply this assigns the view model's sessionKey, so every quote gets a fresh
            // key that makeOrder later sends.
            sessionKey = SystemClock.elapsedRealtimeNanos().toString()
            val params = repository.getSettingsMap()
            put("fleetId", params["fleetId"])
            put("userId", params["userId"])
            put("menuId", menuId)
            put("bookFrom", context.getString(com.huawei.hms.maps.R.string.app_name))
            put("vehicleTypeId", vehicle.vehicleType)
            put("deliveryType", if (shopForYou) 1 else 0)
            put("sessionKey", sessionKey)
            put("cashOnPickUp", cashOnPickUp)
            promo?.let {
                put("promoCode", it.promotionCode)
            }
            pickupLocation?.let {
                put("pickup", it)
            }
            val timestamp = if (pickupDate != null) DateUtils.formatDate(pickupDate!!) else "Now"
            put("pickupTime", timestamp)

            if (merchantLocations.any { it != null }) {
                // Null slots are skipped but keep their place in order, and merchant items go out
                // only in shop-for-you mode.
                put("merchants", arrayListOf<Any>().apply {
                    merchantLocations.forEachIndexed { index, address ->
                        val map = address?.toHashMap()?.apply {
                            put("order", index + 1)
                            val deliveryMenu = menuData[index]
                            if (isShopForYou() && deliveryMenu != null)  {
                                put("menuData", deliveryMenu)
                            }
                        }
                        if (map != null) {
                            add(map)
                        }

                    }
                })
            }
            if (recipientLocations.any { it != null }) {
                // Recipients follow the same slot and order rule, and carry items only outside
                // shop-for-you mode.
                put("recipients", arrayListOf<Any>().apply {
                    recipientLocations.forEachIndexed { index, address ->
                        val map = address?.toHashMap()?.apply {
                            put("order", index + 1)
                            val deliveryMenu = menuData[index]
                            if (!isShopForYou() && deliveryMenu != null)  {
                                put("menuData", deliveryMenu)
                            }
                        }
                        if (map != null) {
                            add(map)
                        }
                    }
                })
            }
        }

        // On success both the LiveData and quote are updated. On failure the event fires through
        // call() and quote keeps its previous value.
        launchRequest(
                viewModelScope,
                {repository.getQuoteDelivery(data)},
                { response ->
                    quoteLiveData.value = response
                    quote = response
                },
                onError = {quoteLiveData.call()}
        )
    }

    fun noop(lol: String?) {}

    fun uploadFile(data: ArrayList<Any>) {
        showLoading()
        // The uploads run on the IO dispatcher, and the code switches to Main only to post the
        // result.
        viewModelScope.launch(Dispatchers.IO) {
            val descString = "multipart-formdata"
            val desc = RequestBody.create("image/png".toMediaTypeOrNull(), descString)
            val urls = ArrayList<String>()
            val fails = ArrayList<Boolean>()
            for (i in data.indices) {
                val path = data[i]
                // Entries that are not existing File objects are skipped and count as neither
                // uploaded nor failed.
                if (path is File && path.exists()) {
                    val requestFile = RequestBody.create("image/png".toMediaTypeOrNull(), path)
                    val imagePart = MultipartBody.Part.createFormData("files", path.name, requestFile)
                    try {
                        val receivedUrls = repository.uploadFiles(imagePart, desc)
                        urls.addAll(receivedUrls)
                        // Only a file that uploaded is deleted; a failed one stays on disk.
                        path.delete()
                    } catch (error: Throwable) {
                        fails.add(true)
                    }
                }
            }
            withContext(Dispatchers.Main) {
                // Example: with three files where the second upload throws, the result is true
                // together with the URLs returned for the first and third.
                val hasError = fails.any { it }
                hideLoading()
                uploadResultLiveData.value = Pair(hasError, urls)
            }
        }
    }

    private fun checkBook(bookId: String, bookStatus: Int) = launchRequest(
            viewModelScope,
            { repository.checkBook(HashMap<String, Any>().apply {
                put("bookId", bookId)
            })},
            { response ->
                hideLoading()
                val newBook = response.response
                // Only returnCode 200 with a book stops polling and emits a result. Other replies
                // leave the timer running so the next tick checks again, and hideLoading runs on
                // every reply.
                if (response.returnCode == 200 && newBook != null) {
                    timerDisposable?.dispose()
                    repository.saveBook(newBook)
                    bookResultLiveData.setValue(BookResult(
                            R.string.your_order_create_success,
                            newBook.dispatchImmediate, bookStatus == 4, newBook
                    ))
                }
            }
        )

    // polls the booking every 7 seconds, at most 50 times
    fun startTimer(withLoading: Boolean = true) {
        // Requires a bookId on book, which onOrderCreated sets. Status is captured now, so every
        // tick reports against the same value.
        val bookId = book.bookId ?: return
        val bookStatus = book.status
        if (withLoading) showLoading()
        if (timerDisposable?.isDisposed == false) {
            timerDisposable?.dispose()
        }
        // The first check comes after 7 s, then one every 7 s until 50 checks, about 350 s in all.
        // The empty consumer swallows errors, and a new call replaces the previous timer.
        timerDisposable = Observable.intervalRange(0, 50, 7000, 7000, TimeUnit.MILLISECONDS)
            .subscribe(Consumer { aLong -> checkBook(bookId, bookStatus) }, Consumer { })
        addDisposable(timerDisposable!!)
    }

    fun isValid() = repository.isValid()

    val isRecentOrder: Boolean
        get() = repository.isRecentOrder()

    val isWritable: Boolean
        get() = repository.isWritable()

    val isWalletCustomized: Boolean
        get() {
            val walletSettings = repository.getWalletSettings()
            return walletSettings?.customizeWallet == true
        }

    private val isPassengerReferralPromo: Boolean
        get() {
            // True only when the referee reward type is promo, the referral type is passenger and
            // paidByDriver is explicitly false. A missing setting gives false.
            val referralType = repository.getReferralInfo()?.referralType ?: ""
            val paidByDriver = repository.getReferralSettings()?.refereeGet?.paidByDriver
            val isPromo = repository.getReferralSettings()?.refereeGet?.type?.equals("promo")
            return isPromo == true && referralType == "passenger" && paidByDriver == false
        }

    fun getPromoCheckedLiveData() = promoCheckedLiveData

    fun getPromoListLiveData(): SingleLiveEvent<PromoListResponse> = promoListLiveData

    fun getNavigationLiveData() = navigationLiveData

    fun getErrorLiveData() = errorLiveData

    fun isShopForYou(): Boolean {
        return shopForYou
    }

    fun setShopForYou(shopForYou: Boolean) {
        this.shopForYou = shopForYou
    }

    fun getBookResultLiveData(): SingleLiveEvent<BookResult> {
        return bookResultLiveData
    }

    fun setFlowStateToZero() {
        flowState.value = 0
    }

    fun setFlowStateToThree() {
        flowState.value = 3
    }

    /**
     * menuId is stored before the request, so callEta and makeOrder send it even if the menu fails
     * to load. A failure fires the event through call().
     */
    fun getMenu(id: String) {
        showLoading()
        this.menuId = id
        launchRequest(
                viewModelScope,
                {repository.getMenu(id, currency)},
                { response ->
                    hideLoading()
                    menuLiveData.postValue(response.data)
                },
                onError = {
                    handleError()
                    menuLiveData.call()
                }
        )
    }

    fun getMenuLiveData(): SingleLiveEvent<Menu2?> {
        return menuLiveData
    }

    fun getQuoteLiveData(): SingleLiveEvent<DeliveryQuote?> {
        return quoteLiveData
    }

    fun setCashOnPickUp(cashOnPickUp: Boolean) {
        this.cashOnPickUp = cashOnPickUp
    }

    private fun isLoggedIn(): Boolean {
        return repository.isLoggedIn()
    }

    fun isCashOnPickUp(): Boolean {
        return cashOnPickUp
    }

    fun emitChangeLocation(changeLocation: ChangeLocation, flowState: Int) {
        // flowState is emitted before the location, so observers of the step see it first.
        this.flowState.setValue(flowState)
        changeLocationLiveData.setValue(changeLocation)
    }

    fun getChangeLocationLiveData(): MutableLiveData<ChangeLocation> {
        return changeLocationLiveData
    }

    /**
     * Stores the edited address in its slot (0 pickup, 1 merchant, 2 and above recipients with
     * their items), then moves to flowState: 2 the package info of that address, 0 the order form.
     */
    fun saveAddress(changeLocation: ChangeLocation, flowState: Int) {
        // typeLocation 1 always writes merchant slot 0. Recipient types must be 2 or 3 to fit the
        // two slots, and a recipient's packageInfo replaces that slot's items.
        when (val type = changeLocation.typeLocation) {
            0 -> pickupLocation = changeLocation.location
            1 -> merchantLocations[0] = changeLocation.location
            else -> {
                recipientLocations[type - 2] = changeLocation.location
                menuData[type - 2] = changeLocation.packageInfo
            }
        }
        emitChangeLocation(changeLocation, flowState)
    }

    fun getAddressFormat(): Int = repository.addressFormat()

    fun isUsingRegion(): Boolean = repository.isCheckEnabled()

    fun checkServiceType(changeLocation: ChangeLocation, index: Int) {
        // Recipient addresses skip the server check and move on at once.
        if (changeLocation.typeLocation > 1) {
            emitChangeLocation(changeLocation, index)
            return
        }
        // Without coordinates, nothing is emitted.
        val point = changeLocation.location?.latLng ?: return

        val state = JSONObject()
        val loc = JSONArray()
        // Longitude goes before latitude in the geo array.
        loc.put(point.longitude)
        loc.put(point.latitude)
        state.put("geo", loc)
        state.put("ty", serviceType)
        state.put("corporateId", corporateId)
        state.put("typeAffiliateId", tripViewModel.getTypeAffiliateId())
        // Dispatch ids are sent only when present, and must be a JSON array string or the
        // JSONArray constructor throws.
        if (!TextUtils.isEmpty(tripViewModel.getDispatchIds())) {
            state.put("di", JSONArray(tripViewModel.getDispatchIds()))
        }

        launchRequest(
                viewModelScope,
                {repository.checkServiceType(state, false)},
                { response ->
                    if (response.returnCode == 1 && response.result?.vehicleTypes?.isNotEmpty() == true) {
                        if (!response.result!!.menuTypes.contains(FleetConfig.MenuType.DELIVERY)) {
                            navigationLiveData.value = 21
                            return@launchRequest
                        }
                        emitChangeLocation(changeLocation, index)
                        return@launchRequest
                    }
                    navigationLiveData.value = 21
                }
        )

    }

    /**
     * Empty for a logged-out user.
     */
    private val corporateId: String
        get() = if (isLoggedIn()) repository.getCorporateId() else ""

    /**
     * Implements Serializable, so the location and packageInfo contents must be serializable as
     * well.
     */
    data class ChangeLocation(var location: BookingLocation?, val typeLocation: Int,
                              var packageInfo: ArrayList<HashMap<String, Any>>?) : Serializable

    // used by PlaceOrderFragment and ImagePickerFragment
    var customerType: String? = null
    var isInitialized = false
    val pickupRows = ArrayList<BookingLocation>()
    var promoFromFcm: String? = null

    /**
     * False for both null and empty.
     */
    fun hasPromoFromFcm(): Boolean = !promoFromFcm.isNullOrEmpty()

    // a new card can be added only when the fleet offers credit card payment
    fun canAddCard(): Boolean = findPaymentMethod("credit") != null

    // uploaded images come back as paths relative to the server
    val imageBaseUrl: String
        get() = repository.getServerUrl()

    fun handleBusEvent(context: Context, event: DeliveryBusEvent) {
        // An order result delivered as a bus event takes the same path as a direct createOrder
        // reply.
        onOrderCreated(context, event.response)
    }
}
