/*
 * Backs the refer screen, exposing event streams that the UI observes and passing reads of cached
 * referral, user and config state to dataManager. Each network method calls launchRequest on
 * viewModelScope with a request block, a success block and an error block. Most of them call
 * showLoading before the request and hideLoading on success, and most failures go to handleError.
 * Editing a code and refreshing the key both store the returned code locally through
 * saveReferralCode before publishing the response.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import javax.inject.Inject

class ReferViewModel @Inject constructor() : BaseViewModel() {
    val contentLiveData: SingleLiveEvent<ContentShareResponse>
    /**
     * Only resetPage sets this, and always to 0.
     */
    val pageLiveData = SingleLiveEvent<Int>()
    val shareLiveData: SingleLiveEvent<ShareContent>
    val codeLiveData: SingleLiveEvent<ReferralCodeResponse>
    val codeErrorLiveData: SingleLiveEvent<ReferralCodeResponse>
    val keyLiveData: SingleLiveEvent<ReferralCode>
    val historyLiveData: SingleLiveEvent<ReferHistoryResponse>

    fun isEnabled(): Boolean {
        return dataManager.isOpen()
    }

    fun isReferPax(): Boolean {
        // Gives false when no referral setting is stored.
        return dataManager.getReferralSetting()?.paxReferPax ?: false
    }

    fun getOptions(): Array<String> {
        return dataManager.getCachedArray()
    }

    fun isReferralEnabled(): Boolean {
        return dataManager.isReferralEnabled()
    }

    fun isReferralAvailable(): Boolean {
        return dataManager.isStale()
    }

    fun getVehicles(): List<CurrencyItem> {
        return dataManager.getCachedItems()
    }

    fun getReferralCount(): Int {
        return dataManager.getReferralCount()
    }

    /**
     * Returns the server URL. The same value is passed to updateReferralKey and getShareContent.
     */
    val referralKey: String
        get() = dataManager.getServerUrl()
    val keyResponse: ReferralCode?
        get() = dataManager.getStoredReferralCode()
    val settings: UserProfile?
        get() = dataManager.getUserInfo()
    val referConfig: UserProfile.PaxReferral?
        get() = dataManager.getPaxReferralConfig()

    fun calAPIEditReferralCode(code: String) {
        //applying the code to the user
        showLoading()
        val queries = HashMap<String, Any>()
        // The code is sent unchanged under the "code" query key.
        queries["code"] = code
        launchRequest(viewModelScope, {
            dataManager.editReferralCode(queries)
        }, { response: ReferralCodeResponse ->
            hideLoading()
            //refreshing the code
            saveReferralCode(response.getCode())
            codeLiveData.setValue(response)
        }, onError = {
            if (it is ApiException) {
                hideLoading()
                val errorResponse = ReferralCodeResponse(it.getCode())
                codeErrorLiveData.setValue(errorResponse)
            } else {
                handleError()
            }
        })
    }

    fun callAPIUpdateReferralKey() {
        //updating the referral key
        showLoading()
        launchRequest(viewModelScope, {
            // Sends an empty query map, with the server URL as the second argument.
            dataManager.updateReferralKey(HashMap<String, Any>(), dataManager.getServerUrl())
        }, { response: ReferralCode ->
            hideLoading()
            //refreshing the response
            saveReferralCode(response.getCode() ?: this@ReferViewModel.keyResponse?.getCode())
            keyLiveData.setValue(response)
        }, onError = {
            handleError()
        })
    }

    fun getReferHistory(from: Int, size: Int, refresh: Boolean) {
        //load refer history
        if (!refresh) {
            showLoading()
        }
        val queries = HashMap<String, Any>()
        // from and size are sent unchanged as paging query values.
        queries["from"] = from
        queries["size"] = size
        launchRequest(viewModelScope, {
            dataManager.loadStatus(queries)
        }, { response: ReferHistoryResponse ->
            hideLoading()
            historyLiveData.setValue(response)
        }, onError = {
            handleError()
        })
    }

    fun callAPIGetContentShare(code: String) {
        // Returns without showing loading or sending a request if there is no refereeGet config or
        // it has no type.
        val config = referConfig?.refereeGet ?: return
        val referType = config.type ?: return
        var promo: String? = null
        var amount: String? = null
        // The match is case-sensitive, since ignoreCase is false. A type of "promoCode" sends only
        // the promo code with a null amount. Any other type, such as "money", sends the first
        // money entry formatted as currency and a null promo. That branch needs a non-null money
        // list with at least one entry, and a null currency ISO is formatted as "".
        if (referType.startsWith("promo", false)) {
            val promotion = config.promo
            promo = promotion?.promoCode
        } else {
            val currencyISO = config.money!!.get(0).getCurrencyISO()
            amount = FormatUtils.formatCurrency(
                currencyISO ?: "",
                config.money!!.get(0).getValue()
            )
        }
        showLoading()
        launchRequest(viewModelScope, {
            dataManager.getShareContent(
                dataManager.getAccountId(),
                promo,
                amount,
                code,
                dataManager.getServerUrl()
            )
        }, { response: ShareContent ->
            hideLoading()
            //save the response
            shareLiveData.setValue(response)
        }, onError = {
            handleError()
        })
    }

    fun getContentShare() {
        //fetching the content for the refer page
        showLoading()
        launchRequest(viewModelScope, {
            dataManager.getReferContent(
                dataManager.getAccountId()
            )
        }, { contentResponse: ContentShareResponse ->
            hideLoading()
            contentLiveData.setValue(contentResponse)
        }, onError = {
            handleError()
        })
    }

    /** A referral history is stored once the user has entered someone's referral code. */
    fun hasEnteredReferralCode(): Boolean {
        return dataManager.getReferral() != null
    }

    fun getReferralStats(): Referral? {
        return dataManager.getUserReferrer()
    }

    fun getReferralId(): String? {
        return dataManager.getReferralId()
    }

    fun getReferralText(): String? {
        return dataManager.getReferralText()
    }

    fun resetPage() {
        // Emits page 0 so observers can go back to the first page.
        pageLiveData.setValue(0)
    }

    fun saveReferralCode(code: String?) {
        // The stored ReferralCode is always built with its flag set to true.
        dataManager.setReferralInfo(ReferralCode(code, true))
    }

    /**
     * Creates the event streams declared without initializers. pageLiveData is already set up
     * inline.
     */
    init {
        contentLiveData = SingleLiveEvent()
        shareLiveData = SingleLiveEvent()
        codeLiveData = SingleLiveEvent()
        codeErrorLiveData = SingleLiveEvent()
        keyLiveData = SingleLiveEvent()
        historyLiveData = SingleLiveEvent()
    }
}
