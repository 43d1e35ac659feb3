/*
 * Holds top-up screen state. Each fetch method shows loading, runs a repository request in
 * viewModelScope and publishes the result to its own ResultLiveData, posting an error on failure.
 * ApiRequests builds the request bodies, mostly from the fleet currency. Plain getters pass
 * repository values straight through.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import org.json.JSONObject

class TopupViewModel @Inject constructor() : BaseViewModel() {

    val topupData = ResultLiveData<TopupResponse>()
    val topupByWalletData = ResultLiveData<TopupResponse>()
    val listCardData = ResultLiveData<CardListResponse>()
    val bonusTopUpData = ResultLiveData<BonusTopUpResponse>()
    val walletInfoData = ResultLiveData<WalletInfo>()
    val valueDefaultData = ResultLiveData<ArrayList<DefaultTopUpValueResponse.PassengerApp>>()

    fun deleteCard(id :String) {
        // This runs on the caller's thread and updates no LiveData.
        repository().deleteById(id)
    }

    fun getBonusTopUp(amount: Double?) {
        val body = HashMap<String, Any>()
        // A null amount leaves the body empty instead of sending a null field.
        amount?.let { body["amount"] = it }
        launchRequest(
            viewModelScope,
            { repository().fetchGifts(body) },
            { bonusTopUpData.value = it },
            onFailure = { bonusTopUpData.postError() }
        )
    }

    /**
     * A missing fleet currency becomes an empty string, so callers never see null.
     */
    fun getFleetCurrency(): String = repository().getFleetCurrency() ?: ""

    /**
     * This returns the repository's stored token value unchanged.
     */
    fun getCurrencyCode(): String = repository().getStoredToken()



    fun loadListCard() {
        showLoading()
        networkBoundResource2(
            viewModelScope,
            { repository().fetchTransactions(JSONObject()) },
            { data ->
                hideLoading()
                listCardData.value = data
            },
            { data ->
                // Keep the returned cards and clearance houses in the local store
                repository().saveCards(
                    data.cards!!,
                    data.paymentClearanceHouses!!
                )
            },
            {
                listCardData.postError()
                showError()
            }
        )
    }

    fun getPaymentMethods(): List<PaymentMethod> = repository().getCachedPayments()

    /**
     * The method is looked up by the key "credit" and may be null.
     */
    fun getCreditPaymentMethod(): PaymentMethod? = repository().getPaymentMethod(
        "credit"
    )

    fun getConfig(): UserProfile? = repository().userInfo

    fun getValueDefault() {
        showLoading()
        launchRequest(
            viewModelScope,
            { repository().fetchValueDefault(repository().getValueDefaultQuery()) },
            {
                hideLoading()
                // Only the passengerApp list is published, not the whole response.
                valueDefaultData.value = it.passengerApp
            },
            onFailure = {
                hideLoading()
                valueDefaultData.postError()
            }
        )
    }

    fun getWalletInfo() {
        showLoading()
        // The body is built once, before the request. A missing fleet currency goes in as an empty
        // string.
        val body = ApiRequests.INSTANCE.buildCurrencyParams(getFleetCurrency())
        launchRequest(
            viewModelScope,
            { repository().fetchWalletInfo(body) },
            {
                hideLoading()
                // A response with any returnCode other than 200 is treated as a failure. The error
                // is shown and posted even though the request itself completed.
                if (it.returnCode == 200) {
                    // The currency is read again at success time rather than taken from the
                    // request body.
                    repository().saveCode(
                        getFleetCurrency()
                    )
                    walletInfoData.value = it
                } else {
                    showError()
                    walletInfoData.postError()
                }
            },
            onFailure = {
                showError()
                walletInfoData.postError()
            }
        )
    }

    fun getPaxWalletPaymentMethod(): PaymentMethod? = repository().getPaymentMethod(
        "PaxWallet"
    )

    fun getWalletDetails() = repository().getStoredWalletDetails()

    fun topup(data3ds: String, type: String, amount: Double, token: String) {
        showLoading()
        // The verify body combines the 3DS data, type, amount and token with the current fleet
        // currency.
        val body =
            ApiRequests.INSTANCE.buildVerifyParams(data3ds, type, amount, token, getFleetCurrency())
        launchRequest(
            viewModelScope,
            { repository().fetchTopup(body) },
            {
                hideLoading()
                topupData.value = it
            },
            onFailure = {
                showError()
                topupData.postError()
            }
        )
    }

    fun topupByWallet(
        data3ds: String,
        amount: Double,
        bonusAmount: Double,
        currency: String,
        token: String?,
        email: String,
        phone: String,
        paymentCategory: String?,
        paymentSubCategory: String?
    ) {
        showLoading()
        // Unlike topup, the currency here comes from the caller, not from getFleetCurrency. All
        // arguments are passed through in the same order.
        val body = ApiRequests.INSTANCE.buildTopupParams(
            data3ds, amount, bonusAmount, currency, token, email, phone, paymentCategory, paymentSubCategory
        )
        launchRequest(
            viewModelScope,
            { repository().fetchTopupByWallet(body) },
            {
                hideLoading()
                topupByWalletData.value = it
            },
            onFailure = {
                showError()
                topupByWalletData.postError()
            }
        )
    }

}
