/*
 * Backs the screen shown after a payment. Simple getters read stored settings, cards, books and
 * flags from the inherited dataRepository(). The other methods start network calls in
 * viewModelScope and push each result to one of the LiveData2 fields. Calls that show a spinner
 * first call showLoading, then hide it or show an error in their callbacks. Observers must
 * subscribe to the matching field before calling the request method.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.model.LatLng
import javax.inject.Inject
import org.json.JSONArray
import org.json.JSONObject

/**
 * Takes no constructor arguments. All data access goes through dataRepository(), which comes from
 * BaseViewModel.
 */
class PaymentCompletedViewModel @Inject constructor() : BaseViewModel() {

    /**
     * Holds the whole receipt root, posted only when a fetch returns a non-null response. It is
     * cleared when the fetch fails.
     */
    val ticketDetailLiveData = LiveData2<ReceiptResponse>()
    val ratingLiveData = LiveData2<PaymentResultEvent>()
    /**
     * Set to 1 when the payment-method change succeeds and to 0 when it fails, so observers can
     * read it as a success flag.
     */
    val paymentChangeLiveData = LiveData2<Int>()
    val cardListLiveData = LiveData2<CardListResponse>()
    /**
     * Holds the skip-rate response, set only when its status code is 200.
     */
    val eventLiveData = LiveData2<Any>()
    val contactsLiveData = LiveData2<List<EmergencyContact>>()

    /**
     * Payment methods are returned only while the repository reports a link; otherwise the result
     * is null.
     */
    fun getPaymentMethod(): PaymentMethods? {
        return if (dataRepository().isLinked()) {
            dataRepository().getPaymentMethods()
        } else {
            null
        }
    }

    fun getCardList(fromDB: Boolean): List<CreditCard> {
        return dataRepository().getCreditCards(fromDB)
    }

    fun getPaymentClearanceHouse(method: String): PaymentMethod {
        return dataRepository().getPaymentMethod(method)
    }

    fun getBookInfo(bookID: String): Book? {
        return dataRepository().getBook(bookID)
    }

    fun requestBookInfo(bookId: String) {
        // Calls the repository's deleteBook for this id; nothing is fetched or published here.
        dataRepository().deleteBook(bookId)
    }

    fun getUserId(): String {
        return dataRepository().getUserId()
    }

    fun getSessionToken(): String {
        return dataRepository().getLocalName()
    }

    fun getSessionId(): String? {
        return dataRepository().getLocalFlag()
    }

    fun getCurrencyCode(): String {
        return dataRepository().getStoredToken()
    }

    fun isFleetSupported(): Boolean {
        return dataRepository().hasBeenRead()
    }

    fun isOfferAvailable(): Boolean {
        return dataRepository().isLocked()
    }

    fun isBookingActive(): Boolean {
        return dataRepository().isRated()
    }

    fun isReceiptRequired(): Boolean {
        return dataRepository().isFinished()
    }

    fun isPaymentEnabled(): Boolean {
        return dataRepository().isSyncEnabled()
    }

    fun isCustomWalletEnabled(): Boolean {
        val settings = dataRepository().getWalletSettings()
        // A missing settings object and a null or false customizeWallet both give false.
        return settings?.customizeWallet == true
    }

    fun isWalletEnabled(): Boolean {
        return dataRepository().isReady()
    }

    fun isCallCcVoipEnabled(): Boolean {
        val settings = dataRepository().getSubscriptionPlan()
        // The passenger's VoIP flag counts only when the plan exists and paxCallCC is on. For
        // example, paxCallCC false with callCCVoip true still gives false.
        return if (settings != null && settings.paxCallCC) {
            val passengerSettings = settings.passenger
            passengerSettings?.callCCVoip == true
        } else {
            false
        }
    }

    fun isCallCcMobileEnabled(): Boolean {
        val settings = dataRepository().getSubscriptionPlan()
        return if (settings != null && settings.paxCallCC) {
            val passengerSettings = settings.passenger
            passengerSettings?.callCCMobile == true
        } else {
            false
        }
    }

    fun getSavedCardNames(): ArrayList<String> {
        return dataRepository().getCachedStringList()
    }

    fun getPaymentMethodNames(): Array<String> {
        return dataRepository().getPaymentMethodNames()
    }

    fun getTicketDetail(bookId: String): Booking? {
        return dataRepository().getReceipt(bookId)
    }

    fun getSipCallCc(): String? {
        val settings = dataRepository().getSubscriptionPlan()
        // The SIP address is returned under the same two conditions as isCallCcVoipEnabled, so a
        // non-null result means that method returns true.
        return if (settings != null && settings.paxCallCC) {
            val passengerSettings = settings.passenger
            if (passengerSettings?.callCCVoip == true) {
                settings.sipCC
            } else {
                null
            }
        } else {
            null
        }
    }

    fun getBalances(): List<AppConfig.TipDefaultValue> {
        return dataRepository().getTipDefaultValues()
    }

    fun isCallCcEnabled(): Boolean {
        return dataRepository().isStarted()
    }

    fun sendSms(bookId: String) {
        val body = HashMap<String, Any>()
        body["bookId"] = bookId
        // Only the request lambda is passed, so the response reaches no LiveData.
        launchRequest(viewModelScope, {
            dataRepository().fetchMapAgain(body)
        })
    }

    /** The fleet's masked numbers that stand in for the driver's own phone. */
    fun getDriverPhones(): List<String> {
        return dataRepository().getAddresses()
    }

    /** The fleet's car-rating flag, the one the receipt screen also reads. */
    fun isVehicleRatingEnabled(): Boolean {
        return dataRepository().isFinished()
    }

    /** Drops the rating kept for the rate-detail round trip. */
    fun resetSession() {
        dataRepository().localDataSource.clearRating()
    }

    /**
     * Performs the same repository lookup as getBookInfo.
     */
    fun getBookInfoById(bookId: String): Book? {
        return dataRepository().getBook(bookId)
    }

    fun clearHistory() {
        dataRepository().clearHistory()
    }

    fun getContacts() {
        launchRequest(
            viewModelScope,
            { dataRepository().fetchContacts() },
            { response ->
                if (response.returnCode == 200) {
                    contactsLiveData.setValue(response.response)
                } else {
                    contactsLiveData.clearValue()
                }
            },
            { },
            {
                contactsLiveData.clearValue()
            }
        )
    }

    fun callApiSos(latLng: LatLng, messageTitle: String?) {
        // ApiRequests builds the body from the coordinates and the optional title. No result
        // callbacks are passed.
        val body = ApiRequests.INSTANCE.buildGeoBookJson(latLng, messageTitle)
        launchRequest(viewModelScope, {
            dataRepository().fetchVersion(body)
        })
    }

    fun getTicketDetailFromServer(bookId: String) {
        showLoading()
        val body = HashMap<String, Any>()
        body["bookId"] = bookId
        // The fleet id is read when the method is called and sent together with the booking id.
        body["fleetId"] = dataRepository().getFleetId()

        launchRequest(
            viewModelScope,
            { dataRepository().fetchTicketDetail(body) },
            { receiptRoot ->
                hideLoading()
                // When the response is null, the loading indicator is hidden and the LiveData is
                // left as it was. A non-null receipt is saved to the repository before the root is
                // posted with postValue.
                if (receiptRoot.response != null) {
                    receiptRoot.response?.let { ticketDetail ->
                        dataRepository().saveReceipt(ticketDetail)
                        ticketDetailLiveData.postValue(receiptRoot)
                    }
                }
            },
            { },
            {
                hideLoading()
                ticketDetailLiveData.clearValue()
            }
        )
    }

    fun getListCardFromServer(paymentCoordinates: LatLng?) {
        showLoading()
        val root = JSONObject()
        // Geo is added only when coordinates are given, ordered longitude then latitude. For
        // example, lat 10.5 and lng 106.7 send geo [106.7, 10.5]. With null coordinates the body
        // is an empty JSON object.
        paymentCoordinates?.let {
            val geo = JSONArray()
            geo.put(paymentCoordinates.longitude)
            geo.put(paymentCoordinates.latitude)
            root.put("geo", geo)
        }

        // Besides publishing the response, the fourth callback stores its cards and payment
        // clearing houses in the repository. The failure callback hides loading and clears the
        // list.
        launchRequest(
            viewModelScope,
            { dataRepository().fetchTransactions(root) },
            { response ->
                hideLoading()
                cardListLiveData.setValue(response)
            },
            { response ->
                dataRepository().saveCards(
                    response.cards!!,
                    response.paymentClearanceHouses!!
                )
            },
            {
                hideLoading()
                cardListLiveData.clearValue()
            }
        )
    }

    fun emitChangePaymentMethod(
        bookId: String,
        cardType: Int,
        selectedCard: CreditCard?,
        forCharge: Boolean
    ) {
        // Card mask and type are stored locally only when a card is chosen. The request is sent
        // either way, with selectedCard possibly null inside the body.
        selectedCard?.let {
            dataRepository().setBookDetails(bookId, cardType, it.cardMask, it.cardType)
        }
        showLoading()
        val body = ApiRequests.INSTANCE.buildBookPaymentJson(
            dataRepository().getFleetId(), bookId, cardType,
            selectedCard, forCharge
        )

        launchRequest(
            viewModelScope,
            { dataRepository().changePaymentMethod(body) },
            {
                hideLoading()
                paymentChangeLiveData.setValue(1)
            },
            {},
            {
                hideLoading()
                paymentChangeLiveData.setValue(0)
            }
        )
    }

    fun skipRate(bookId: String) {
        showLoading()
        val body = HashMap<String, Any>()
        body["bookId"] = bookId
        // The user id comes from the cached map, with a fallback when the key is missing or its
        // value is null.
        body["userId"] = dataRepository().getCachedMap()["userId"] as String? ?: ""
        launchRequest(
            viewModelScope,
            { dataRepository().fetchVoid(body) },
            { body ->
                if (body.statusCode() == 200) {
                    hideLoading()
                    eventLiveData.setValue(body)
                } else {
                    showError()
                }
            },
            { },
            {
                showError()
            }
        )
    }

    /**
     * The caller builds the whole rating body. The response is published to ratingLiveData on
     * success, and the value is cleared on failure.
     */
    fun callApiRating(map: HashMap<String, Any>) {
        showLoading()
        launchRequest(
            viewModelScope, { dataRepository().sendRating(map) },
            {
                hideLoading()
                ratingLiveData.setValue(it)
            }, { },
            {
                ratingLiveData.clearValue()
                hideLoading()
            }
        )
    }

    fun resetRatingState() {
        dataRepository().setReady(true)
    }

    fun submitRating(
        rating: Int,
        id: Int,
        comment: String,
        ratingID: String
    ) {
        // Hands the four values straight to the repository. No request is launched and no LiveData
        // changes here.
        dataRepository().submitRating(rating, id, comment, ratingID)
    }
}
