/*
 * Drives a receipt screen: it emails the receipt, submits a rating and loads saved cards and menu
 * details. Each of these runs as an async request whose result lands in its own LiveData2 state,
 * while loading and error UI are toggled through BaseViewModel. Card loading also persists cards
 * and clearing houses through the repository's networkBoundResource2 save step. The remaining
 * methods are synchronous repository reads, including customer-care call options derived from the
 * subscription plan's VoIP settings.
 */
package unnamed

import androidx.lifecycle.viewModelScope

import javax.inject.Inject

import org.json.JSONObject

class ReceiptViewModel @Inject constructor() : BaseViewModel() {

    val emailSentState = LiveData2<Boolean>()
    val mailResponseState = LiveData2<SendReceiptResponse>()
    val ratingState = LiveData2<PaymentResultEvent>()
    val cardsState = LiveData2<CardListResponse>()
    val menuDetailState = LiveData2<MenuDetailResponse>()

    val fleetName: String?
        get() = repository.getNoticeText()

    fun markEmailSent() {
        // Only ever set to true here, so observers see it as a one-way sent signal.
        emailSentState.value = true
    }

    // Calls rating API and saves state
    fun callApiRating(map: HashMap<String, Any>) {
        showLoading()
        launchRequest(viewModelScope, {
            repository.sendRating(map)
        }, { response ->
            hideLoading()
            ratingState.value = response
        }) {
            // Failure hides the spinner and clears any earlier rating result.
            hideLoading()
            ratingState.reset()
        }
    }

    fun selectBook(bookId: String) {
        repository.deleteBook(bookId)
    }

    fun getBookId(): String {
        return repository.getCachedUrl()
    }

    fun getSelectedPosition(): Int {
        return repository.getStoredPosition()
    }

    fun getSelectedCurrency(): String {
        return repository.getStoredToken()
    }

    // Loads the card list and stores it in the repository
    fun getListCard(zoneId: String?) {
        showLoading()
        val queries = JSONObject()
        // zoneId is sent only when repository.isRated() is true, and otherwise the query object
        // stays empty.
        if (repository.isRated()) {
            queries.put("zoneId", zoneId)
        }
        networkBoundResource2(viewModelScope, {
            repository.fetchTransactions(queries)
        }, { response ->
            hideLoading()
            cardsState.value = response
        }, { response: CardListResponse ->
            val cards: ArrayList<CreditCard> = response.cards!!
            val cchs: List<PaymentMethod> = response.paymentClearanceHouses!!
            repository.saveCards(cards, cchs)
        }, {
            showError()
        })
    }

    // Requests detailed menu info
    fun getMenuDetail(menuData: DeliveryInfo.MenuData, currencyISO: String) {
        // Unlike the other requests, this one shows no loading indicator, so its failure path only
        // resets state and shows an error.
        val queries = HashMap<String, Any>()
        queries["currency"] = currencyISO
        queries["items"] = menuData.selectedItems
        launchRequest(viewModelScope, {
            repository.fetchMenuDetail(queries)
        }, { response ->
            menuDetailState.value = response
        }) {
            menuDetailState.reset()
            showError()
        }
    }

    // Sends the receipt to the given email
    fun sendMailToServer(email: String, bookID: String, type: Int) {
        showLoading()
        // The payload always carries manual=true. For example, type 1 gives
        // {"type":1,"email":...,"manual":true,"bookId":...}.
        val obj = JSONObject().apply {
            put("type", type)
            put("email", email)
            put("manual", true)
            put("bookId", bookID)
        }
        launchRequest(viewModelScope, {
            repository.fetchJsonBody(obj)
        }, { response ->
            hideLoading()
            mailResponseState.value = response
        }) {
            // On failure the loading indicator is not hidden here and mailResponseState keeps its
            // previous value.
            showError()
        }
    }

    fun getRideInfo(): AppConfig.SupportSocial {
        return repository.getSupportSocial()
    }

    fun getDriverInfo(): PaymentMethods? {
        return if (repository.isLinked()) repository.getPaymentMethods() else null
    }

    fun getFareItems(): List<AppConfig.TipDefaultValue> {
        return repository.getTipDefaultValues()
    }

    // Returns call center number if supported
    fun getCallCenterNumber(): String? {
        val settings = repository.getSubscriptionPlan()
        // The SIP number is returned only under the same conditions canCallVoip checks, namely
        // customer-care calls enabled and passenger VoIP allowed.
        return if (settings != null && settings.paxCallCC &&
            settings.passenger?.callCCVoip == true
        ) settings.sipCC else null
    }

    fun isFlightBooked(): Boolean {
        return repository.hasBeenRead()
    }

    fun getIsWalletAllowed(): Boolean {
        return repository.isStale()
    }

    // Checks if can call mobile customer care
    fun canCallMobile(): Boolean {
        val settings: AppConfig.VoipSetting? = repository.getSubscriptionPlan()
        // Mobile calling needs both the plan-level paxCallCC switch and the passenger's
        // callCCMobile, and a null passenger gives false.
        if (settings != null && settings.paxCallCC) {
            val passenger: AppConfig.VoipPassengerSetting? = settings.passenger
            return passenger?.callCCMobile == true
        }
        return false
    }

    fun isPaymentEnabled(): Boolean {
        return repository.isFinished()
    }

    // Checks if VoIP call customer care is enabled
    fun canCallVoip(): Boolean {
        val settings = repository.getSubscriptionPlan()
        if (settings != null && settings.paxCallCC) {
            val passenger = settings.passenger
            return passenger?.callCCVoip ?: false
        }
        return false
    }

    fun isWalletCustomized(): Boolean {
        val settings: WalletDetails? = repository.getFieldOption()
        return settings?.customizeWallet == true
    }

}
