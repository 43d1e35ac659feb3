/*
 * Builds the requests behind the food and mart ordering screens and returns each result as
 * LiveData produced by a coroutine block. Screen arguments arrive as untyped lists of hash maps.
 * callETA and createOrder read element 0, while checkPromoCode and buildEtaQuery read the location
 * at element 1 and the time at element 2, and reshape them into quote, booking and promotion
 * requests sent through the repository. callETA stores a session key and a quote that createOrder,
 * buildEtaQuery and processBookResponse reuse later, so a quote is expected before an order is
 * placed. After booking, the shared order field carries the booking id into startBookPolling,
 * whose checks publish the outcome through orderStatus.
 */
package unnamed

import unnamed.DeliveryInfo.DeliveryPoint
import android.content.Context
import android.location.Location
import android.os.SystemClock
import androidx.lifecycle.LiveDataScope
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.model.LatLng
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.mivitra.ashevilletaxi.R
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.lang.reflect.Type
import java.util.Date
import java.util.HashMap
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import org.json.JSONObject

/**
 * tripViewModel supplies the booking data read for currency, distance unit and home ids, plus the
 * pending count and the payment zone.
 */
class FoodViewModel @Inject constructor(val tripViewModel: TripViewModel) : BaseViewModel() {

    /**
     * Only the polling path in checkBook posts here; processBookResponse emits into the LiveData
     * of whichever builder called it instead.
     */
    val orderStatus: SingleLiveEvent<BookResult> = SingleLiveEvent()

    private var menuId: String? = null
    /**
     * Empty until callETA runs; createOrder copies it into the order so the booking is sent with
     * the same key as the last quote.
     */
    private var sessionKey: String = ""
    /**
     * Holds the polling subscription from startBookPolling, so processBookResponse and checkBook
     * can stop it early.
     */
    private var timerSubscription: Disposable? = null
    /**
     * The last quote from callETA; processBookResponse takes recipient fares from it and
     * buildEtaQuery takes its fare.
     */
    private var etaResponse: DeliveryQuote? = null
    /**
     * createOrder replaces this, processBookResponse fills it from the server reply, and
     * startBookPolling reads its bookId and status.
     */
    var order: Book = Book()
    /**
     * createOrder stops before building anything while this is null, and otherwise applies its
     * payment type to the order.
     */
    var selectedCard: CreditCard? = null

    /**
     * Emits the delivery quote for the first argument map, or null when the arguments are not a
     * list whose first element is a map.
     */
    fun callETA(context: Context, arguments: Any?, jobType: String) = liveData<DeliveryQuote?> {
        val list: ArrayList<*>? = arguments as? ArrayList<*>
        val map: HashMap<String, Any?>? = list?.get(0) as? HashMap<String, Any?>
        if (map == null) {
            emit(null)
            return@liveData
        }
        val merchant: HashMap<String, Any?>? = map["merchant"] as HashMap<String, Any?>?
        val pickup: HashMap<String, Any?>? = map["pickup"] as HashMap<String, Any?>?
        val promo: HashMap<String, Any?>? = map["promo"] as HashMap<String, Any?>?

        val params = HashMap<String, Any?>()
        // A new key for every quote, taken from the monotonic clock in nanoseconds, so each call
        // replaces the key that createOrder later sends.
        sessionKey = SystemClock.elapsedRealtimeNanos().toString()
        // fleetId and userId come from the cached map; a missing key just puts null into params.
        val fleetData = getRepository().getCachedMap()
        params["fleetId"] = fleetData["fleetId"]
        params["userId"] = fleetData["userId"]
        params["bookFrom"] = context.getString(R.string.app_name)
        // A jobType of "food" sends 2, and any other jobType sends 3.
        params["deliveryType"] = if (jobType == "food") 2 else 3
        params["sessionKey"] = sessionKey
        params["cashOnPickUp"] = false
        if (promo != null) {
            params["promoCode"] = promo["promotionCode"] as String?
        }

        // A missing pickupTime is sent as the literal "Now".
        params["pickupTime"] = (map["pickupTime"] as String?) ?: "Now"
        // The caller's merchant map is changed in place. It gets order 1, its nested address map
        // is flattened into top-level address and geo entries, and menuData is replaced by its
        // selectedItems. For example {address:{address:"A",geo:[x,y]}} becomes
        // {address:"A",geo:[x,y]}.
        merchant?.let {
            it["order"] = 1
            val address = it.remove("address") as HashMap<String, Any?>?
            if (address != null) {
                it["address"] = address["address"]
                it["geo"] = address["geo"]
            }
            val menuData = it["menuData"] as HashMap<String, Any?>?
            menuData?.let { menu ->
                it["menuData"] = menu["selectedItems"]
                // A menuData without menuId sends an empty string.
                params["menuId"] = menu["menuId"] ?: ""
            }
            val arrMerchants = arrayListOf(it)
            params["merchants"] = arrMerchants
        }
        // The pickup map becomes the single recipient, and it is also changed in place to carry
        // order 1.
        pickup?.let {
            it["order"] = 1
            val arrRecipients = arrayListOf(it)
            params["recipients"] = arrRecipients
        }

        // Whatever networkBoundResource returns, null included, replaces the previous quote before
        // it is emitted.
        etaResponse = networkBoundResource {
            getRepository().getQuoteDelivery(params)
        }
        emit(etaResponse)
    }

    /**
     * Records the id as text, then fetches the menu in the current currency; the request casts the
     * id to String.
     */
    fun menuDetail(menuId: Any?) = liveData {
        this@FoodViewModel.menuId = menuId?.toString()
        emit(networkBoundResource { getRepository().getMenu(menuId as String, getCurrency()) })
    }

    fun merchantDetail(merchantId: Any?) = liveData<Any?> {
        emit(networkBoundResource { getRepository().fetchMerchantDetail(merchantId, getCurrency()) })
    }

    /**
     * The first cached card whose currencyISO equals getCurrency(), or null when there are no
     * cached cards or none match.
     */
    fun findSelectedCurrency() = getRepository().getCachedCards()?.firstOrNull { it.currencyISO == getCurrency() }

    /**
     * Emits 7 when no card is selected, and null when the arguments hold no map or the booking
     * request returns nothing. Otherwise it emits whatever processBookResponse emits. The card
     * check comes first, so it wins over a bad argument list.
     */
    fun createOrder(context: Context, arguments: Any?, jobType: String, isVippsInstall: Boolean) = liveData<Any?> {

        if (selectedCard == null) {
            emit(7)
            return@liveData
        }
        val list: ArrayList<*>? = arguments as? ArrayList<*>
        val map: HashMap<String, Any?>? = list?.get(0) as? HashMap<String, Any?>
        if (map == null) {
            emit(null)
            return@liveData
        }

        val delivery = DeliveryInfo()
        var pickupTime: String? = map["pickupTime"] as String?
        val note: String? = map["note"] as String?
        val merchant: HashMap<String, Any?>? = map["merchant"] as HashMap<String, Any?>?
        val pickup: HashMap<String, Any?>? = map["pickup"] as HashMap<String, Any?>?
        val promo: HashMap<String, Any?>? = map["promo"] as HashMap<String, Any?>?
        val userInfo: UserProfile? = getRepository().getUserInfo()

        // The recipient is the signed-in user, with name and full phone taken from the profile and
        // with the pickup map as its address.
        val deliveryPoint = DeliveryPoint()
        deliveryPoint.name = userInfo?.firstName
        deliveryPoint.phone = userInfo?.phoneFormat?.full
        deliveryPoint.order = 1
        var bookingLocation: BookingLocation?
        if (pickup == null)
            bookingLocation = null
        else {
            // Round-trips the untyped map through JSON so Gson can bind it onto BookingLocation;
            // the registered deserializer handles nested HashMap values.
            val gson = GsonBuilder()
                .registerTypeAdapter(HashMap::class.java, HashMapDeserializer())
                .create()

            val json = gson.toJson(pickup)
            val type: Type = object : TypeToken<BookingLocation>() {}.type
            bookingLocation = gson.fromJson<BookingLocation>(json, type)
        }
        deliveryPoint.address = bookingLocation
        delivery.recipients = arrayListOf(deliveryPoint)

        // The merchant map is converted to a DeliveryPoint the same way; with no merchant,
        // delivery.merchants keeps DeliveryInfo's default.
        if (merchant != null) {
            val gson = GsonBuilder()
                .registerTypeAdapter(HashMap::class.java, HashMapDeserializer())
                .create()
            val json = gson.toJson(merchant)
            val type: Type = object : TypeToken<DeliveryPoint?>() {}.type
            val deliveryMerchant: DeliveryPoint = gson.fromJson(json, type)
            delivery.merchants = arrayListOf(deliveryMerchant)
        }

        delivery.cashOnDelivery = false
        delivery.cashOnPickUp = false

        // A fresh Book replaces any earlier order, so fields from a previous booking are not
        // carried over.
        order = Book()

        order.note = note
        order.deliveryInfo = delivery
        order.fleetId = getRepository().getFleetId()
        order.sessionKey = sessionKey
        // A supplied pickupTime gives status 4; without one the status is 0 and the pickup time
        // becomes "Now".
        if (pickupTime != null) {
            order.status = 4
        } else {
            order.status = 0
            pickupTime = "Now"
        }
        order.pickUpTime = pickupTime

        if (promo != null) {
            order.promo = promo["promotionCode"] as String?
            order.promoCustomerType = promo["promoCustomerType"] as String?
        }
        selectedCard?.let {
            CreditCard.Companion.applyPaymentType(it, order)
        }
        // Checked after the selected card's payment type has been applied to the order.
        if (order.paymentType == 20)
            // The flag is set only for payment type 20; for other types it keeps Book's default.
            order.walletAppInstalled = isVippsInstall

        order.bookFrom = context.getString(R.string.app_name)
        order.jobType = jobType

        // Book's own adapter shapes the JSON, which is then parsed into the JSONObject that
        // requestBook takes.
        val builder =
            GsonBuilder().registerTypeAdapter(Book::class.java, Book.BookJsonAdapter()).create()

        val jObjValues = JSONObject(builder.toJson(order))
        // Loading is cleared here on the null path, and otherwise by processBookResponse.
        showLoading()
        val bR = networkBoundResource {
            getRepository().requestBook(jObjValues)
        }

        if (bR == null) {
            hideLoading()
            emit(null)
            return@liveData
        }

        processBookResponse(context, bR)
    }

    /**
     * Sends a booking response obtained elsewhere through the same handling that createOrder uses.
     */
    fun onLivDataRequestBookResponse(context: Context, response: BookingVerifier) = liveData<Any?> {
        processBookResponse(context, response)
    }

    /**
     * Written as an extension on LiveDataScope so it can emit into the caller's LiveData. It first
     * hides loading and stops any polling. On failure it emits the code from verifyResponse for
     * the selected card. On success it copies the server's booking fields onto order, removes the
     * order from the repository and emits a BookResult.
     */
    suspend fun LiveDataScope<Any?>.processBookResponse(context: Context, bR: BookingVerifier) {
        hideLoading()
        timerSubscription?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }

        // The bookId is recorded before the success check, so a failed response that still carries
        // a book also sets it.
        bR.book?.let { order.bookId = it.bookId }
        if (!bR.code) {
            val errorCode = bR.verifyResponse(context, selectedCard)
            emit(errorCode)
            return
        }

        // Throws if a successful response has no book.
        val response = bR.book!!

        // With no bookETA, the currency falls back to getCurrency(), and bookETA and meetDriverFee
        // keep their earlier values.
        response.bookETA?.let {
            order.bookETA = it
            order.meetDriverFee = it.meetDriverFee
            order.currencyISO = it.currencyISO
        } ?: run { order.currencyISO = getCurrency() }

        // Recipient fares come from the quote saved by callETA and are null when no quote was
        // stored.
        order.recipientsFare = etaResponse?.response?.recipients
        order.sameZone = true
        order.crossZone = true
        order.dispatchImmediate = response.dispatchImmediate
        order.preAuthorizedAmount = response.preAuthorizedAmount
        order.preAuthorized = response.preAuthorized
        order.dispatchRideSharing = response.dispatchRideSharing
        order.pickUpTime = response.pickUpTime
        order.vehicleTypeRequest = response.vehicleTypeRequest
        order.pickup = response.pickup
        order.createdTime = DateUtils.Instance.format(Date())
        // The status is set unconditionally, so the BookResult emitted below always has true as
        // its third argument.
        order.status = 4

        response.deliveryInfo?.let {
            order.deliveryInfo = it
        }

        getRepository().removeBook(order)

        emit(
            BookResult(
                R.string.your_order_create_success,
                response.dispatchImmediate,
                order.status == 4,
                order
            )
        )
    }

    /**
     * Adds fleetId, merchantType and currency to the caller's own map, then sends it through
     * removeNullValues.
     */
    fun merchants(queries: HashMap<String, Any?>, jobType: String) = liveData<Any?> {
        queries["fleetId"] = getRepository().getFleetId()
        queries["merchantType"] = jobType
        queries["currency"] = getCurrency()
        emit(
            networkBoundResource {
                getRepository().fetchMerchants(queries.removeNullValues())
            }
        )
    }

    /**
     * Allowed only while isPromoActive is false and the pending count is zero or lower.
     */
    fun canCreateOrder() = !isPromoActive() && tripViewModel.pendingCount <= 0

    /**
     * The home id comes from the current booking data's menuAPI, falling back to the repository's
     * menu API when that is null or empty. "food" picks the food id and any other jobType picks
     * mart. It emits null when neither source has an id, and otherwise the response's "data"
     * entry.
     */
    fun getHome(jobType: String) = liveData<Any?> {
        val value = tripViewModel.bookingLiveData.value
        var homeId: String? =
            if (jobType == "food") value?.menuAPI?.food else value?.menuAPI?.mart
        if (homeId.isNullOrEmpty()) {
            val kiosk = getRepository().getMenuApi()
            homeId = if (jobType == "food") kiosk?.food else kiosk?.mart
        }
        if (homeId.isNullOrEmpty()) {
            emit(null)
            return@liveData
        }
        val response = networkBoundResource {
            getRepository().fetchHome(homeId, getCurrency())
        }
        emit(response?.get("data"))
    }

    fun getFleetId() = getRepository().getDefaultFleetId()

    val isCashPaymentEnabled get() = getRepository().isStale()

    val isSurchargeEnabled get() = getRepository().isRegistered()

    val isPickupEnabled get() = getRepository().isWritable()

    val paymentSettings get() = getRepository().getPaymentSettings()

    val recurrentSettings get() = getRepository().getRecurrentSettings()

    /**
     * Writes coordinates (null without a location), fleet id and currency into the caller's map.
     */
    fun getHomeMerchants(queries: HashMap<String, Any?>, location: Location?) = liveData {
        queries.let {
            it["latitude"] = location?.latitude
            it["longitude"] = location?.longitude
            it["fleetId"] = getFleetId()
            it["currency"] = getCurrency()
        }

        emit(
            networkBoundResource {
                getRepository().postRequestMap(queries.removeNullValues())
            }
        )
    }

    val requestTimeout get() = getRepository().getCachedTimestamp()

    /**
     * Emits null when the promo has no code or element 1 yields no location. Otherwise it emits a
     * pair tagged "checkPromotionCode" whose response is null after showError. "food" sends 3 and
     * any other jobType sends 4, and the fare comes from order.bookETA.
     */
    fun checkPromoCode(promo: CityInfo, arguments: Any?, jobType: String) = liveData<Pair<String, PromoResponse?>?> {
        val list: ArrayList<*>? = arguments as? ArrayList<*>
        val map: HashMap<String, Any?>? = list?.get(1) as? HashMap<String, Any?>
        var point: BookingLocation?
        if (map == null)
            point = null
        else {
            val gson = GsonBuilder()
                .registerTypeAdapter(HashMap::class.java, HashMapDeserializer())
                .create()

            val json = gson.toJson(map)
            val type: Type = object : TypeToken<BookingLocation?>() {}.type
            point = gson.fromJson<BookingLocation>(json, type)
        }

        val promotionCode = promo.promotionCode
        if (promotionCode == null || point == null) {
            emit(null)
            return@liveData
        }

        showLoading()
        val etaTime: String? = (list?.get(2) as? String) ?: "Now"
        val fleetId = getRepository().getFleetId()
        // point.geo!! throws if the decoded location has no geo.
        val params = ApiRequests.INSTANCE.buildPromotionJson(
                fleetId, promotionCode, etaTime, point.geo!!, point.city,
                if (jobType == "food") 3 else 4,
                getScreenType(selectedCard),
                order.bookETA?.etaFare
        )

        val response = networkBoundResource {
            getRepository().checkPromotionCode(params)
        }
        if (response == null) {
            showError()
        }
        hideLoading()
        emit(Pair("checkPromotionCode", response))
    }

    fun getAttributes(queries: HashMap<String, Any?>, jobType: String) = liveData<Any?> {
        queries["fleetId"] = getRepository().getFleetId()
        queries["attributeType"] = jobType
        emit(
            networkBoundResource {
                getRepository().fetchHashMapObject(queries.removeNullValues())
            }
        )
    }

    /**
     * Uses only card types 0, 2 and 6. When filterByTypes finds no card, it returns the first
     * entry of the list after retainByTypes, or null if that list is empty.
     */
    fun getDefaultCard(): CreditCard? {
        val filterCards = arrayListOf(0, 2, 6)
        val card = CreditCard.Companion.filterByTypes(false, getRepository().getCreditCard(false), filterCards)

        val cardList = getRepository().getCreditCards(false)
        CreditCard.Companion.retainByTypes(false, cardList, filterCards)
        if (card == null && cardList.isNotEmpty()) return cardList[0]
        return card
    }

    /**
     * True when wallet settings exist and either viaWallet or viaCredit is true; the inner return
     * leaves the getter directly, and missing settings give false.
     */
    val isPaidViaWalletOrCredit: Boolean get() {
        return getRepository().getWalletSettings()?. let {
            return it.viaWallet == true || it.viaCredit == true
        } ?: false
    }

    val isWalletCustomized get() = getRepository().getWalletSettings()?.customizeWallet == true

    fun getCardInfo(card: String) = getRepository().getPaymentMethod(card)

    /**
     * A card that is not cross-zone stores its localToken, and a cross-zone card stores its
     * crossToken; the matching token must be non-null or !! throws.
     */
    fun applyCardToken(card: CreditCard) {
        if (!card.isCrossZone)
            getRepository().setLocalTokenRemote(card.localToken!!)
        else
            getRepository().setLocalTokenStored(card.crossToken!!)
    }

    fun saveCode(c: String) {
        getRepository().saveCode(c)
    }

    /**
     * Uses the same argument layout as checkPromoCode, but sends an empty promotion code and the
     * fare from the callETA quote. It returns null when element 1 yields no location.
     */
    fun buildEtaQuery(arguments: Any?, jobType: String): JSONObject? {
        val list: ArrayList<*>? = arguments as? ArrayList<*>
        val map: HashMap<String, Any?>? = list?.get(1) as? HashMap<String, Any?>
        var bookingLocation: BookingLocation?
        if (map == null)
            bookingLocation = null
        else {
            val gson = GsonBuilder()
                .registerTypeAdapter(HashMap::class.java, HashMapDeserializer())
                .create()

            val json = gson.toJson(map)
            val type: Type = object : TypeToken<BookingLocation?>() {}.type
            bookingLocation = gson.fromJson<BookingLocation>(json, type)
        }

        if (bookingLocation == null) {
            return null
        }

        val etaTime: String? = (list?.get(2) as? String) ?: "Now"
        val fleetId = getRepository().getFleetId()
        return ApiRequests.INSTANCE.buildPromotionJson(
            fleetId, "", etaTime, bookingLocation.geo!!, bookingLocation.city,
            if (jobType == "food") 3 else 4,
            getScreenType(selectedCard),
            etaResponse?.response?.etaFare
        )
    }

    /**
     * Returns false with no response. An inactive entry returns true. An active entry returns true
     * only when isExpired is true and its expiry date is non-empty and already past. For example,
     * an expiry of yesterday gives a negative difference and so true, while an expiry of tomorrow
     * gives false. The returns inside let leave the function.
     */
    fun isPromoActive(): Boolean {
        return getRepository().getResponse()?. let {
            if (it.isActive) {
                val expiry = it.expiryDate
                // Only an active entry whose expiry date has already passed counts
                if (expiry.isNullOrEmpty() || it.isExpired != true ||
                    DateUtils.Instance.parse(expiry).time - System.currentTimeMillis() >= 0
                ) {
                    return false
                }
            }
            return true
        } ?: false
    }

    val cardList get() = getRepository().getCreditCards(false)

    /**
     * For eligible referees, promos whose customer type contains "referral" get an empty type
     * before the list is emitted.
     */
    fun getListPromoCode() = liveData {
        val response = networkBoundResource {
            getRepository().fetchPromoCodes()
        }
        if (response == null) {
            showError()
        } else if (isReferralPromoEligible()) {
            response.list?.forEach { promo ->
                if (promo.promoCustomerType?.contains("referral") == true) {
                    promo.promoCustomerType = ""
                }
            }
        }

        emit(response)
    }

    val selectedPaymentType get() = getRepository().getSelectedPaymentType()

    /**
     * Emits the receipts, tagged with the current currency and payment zone id, only when
     * isOutstandingMatch accepts them; otherwise it emits null.
     */
    fun getListOutStandingReceipt() = liveData {
        showLoading()
        val params = ApiRequests.INSTANCE.buildCurrencyParams(getCurrency())
        val response = networkBoundResource {
            getRepository().fetchOutstandingReceipts(params)
        }
        hideLoading()
        if (response != null && isOutstandingMatch(
                response, getRepository().getOutstandingSettings(), getCurrency())) {
            response.response?.mCurrency = getCurrency()
            response.response?.mZoneId = tripViewModel.paymentConfig?.zoneId
            emit(response)
        } else {
            emit(null)
        }
    }

    /**
     * Reverse-geocodes a "lat,lng" query but stores geo with longitude first. LatLng(35.6, -82.5)
     * queries "35.6,-82.5" and stores [-82.5, 35.6]. Any response other than SearchDetailResponse,
     * or one without searchDetail, emits null.
     */
    fun getAddressByLocation(latLng: LatLng, context: Context) = liveData<BookingLocation?> {
        val mapProvider = createMapProvider(
                context,
                getRepository()
        )

        val location = latLng.latitude.toString() + "," + latLng.longitude
        val response = mapProvider.geoCoding(location)
        var bookingLocation: BookingLocation? = null

        if (response is SearchDetailResponse) {
            response.searchDetail?.let {
                bookingLocation = it
                bookingLocation?.from =
                    LocationHelper.getInstance(context).currentLocation
            }

            bookingLocation?.checkCountry(context)

            bookingLocation?.geo =
                doubleArrayOf(latLng.longitude, latLng.latitude)
        }
        emit(bookingLocation)
    }

    /**
     * The status argument is the order status captured when polling began. Only a 200 reply with a
     * book stops the polling and posts a result, using the reservation message when the book's
     * status is 4. Any other reply leaves the timer running.
     */
    private fun checkBook(bookId: String, status: Int) {
        val params = HashMap<String, Any?>()
        params["bookId"] = bookId
        launchRequest(
            scope = viewModelScope,
            request = {
                getRepository().fetchCheckBook(params)
            },
            onSuccess = { cR: CheckBookResponse ->
                val book = cR.response
                if (cR.returnCode == 200 && book != null) {
                    // Stops the loading state and the polling once a valid booking comes back.
                    timerSubscription?.dispose()
                    hideLoading()
                    getRepository().removeBook(book)
                    orderStatus.value = BookResult(if (book.status == 4) R.string.request_reservation_accepted else R.string.request_accepted,
                        book.dispatchImmediate, status == 4, book)

                }
            }
        )
    }

    /**
     * Eligible only when the referee reward type is "promo", the referral type is "passenger" and
     * paidByDriver is explicitly false; a null value does not qualify.
     */
    private fun isReferralPromoEligible(): Boolean {
        val referralType = getRepository().getReferral()?.referralType ?: ""
        val paidByDriver = getRepository().getReferralSettings()?.refereeGet?.paidByDriver
        val promo = getRepository().getReferralSettings()?.refereeGet?.type?.equals("promo")
        return (promo == true && referralType == "passenger" &&
                paidByDriver == false)
    }

    /**
     * Does nothing without a bookId. With intervalRange(0, 50, 7000, 7000), the first check runs
     * after 7 s and the fiftieth after 350 s, and stream errors are ignored.
     */
    fun startBookPolling() {
        val bookId = order.bookId ?: return
        val status = order.status
        showLoading()
        // Re-checks the booking every 7 seconds, at most 50 times
        val subscribe = Observable.intervalRange(0, 50, 7000, 7000, TimeUnit.MILLISECONDS).subscribe(
                { checkBook(bookId, status) },
                { })
        // Kept both in the shared disposables and in timerSubscription, so a result can end the
        // polling before all 50 checks.
        addDisposable(subscribe)
        timerSubscription = subscribe
    }

    /**
     * Uses the iso string of the booking data's currency object, then the repository default, then
     * "USD".
     */
    fun getCurrency() = tripViewModel.bookingLiveData.value?.currency?.asJsonObject?.get("iso")?.asString ?:
        getRepository().getDefaultCurrency() ?: "USD"

    /**
     * Reads the second element of the booking data's info array, falling back to "mi" when that is
     * missing.
     */
    val distanceUnit: String get() = tripViewModel.bookingLiveData.value?.info?.asJsonArray?.get(1)?.asString ?: "mi"
}
