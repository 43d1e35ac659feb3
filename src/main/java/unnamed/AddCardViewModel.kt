/*
 * Backs a card-entry screen by reading and updating the stored user profile, forwarding card and
 * payment calls to the inherited repository, and publishing async results through observable
 * holders. Each network action calls startLoading, runs the repository call through launchSafely
 * in viewModelScope, and calls stopLoading on success before storing the result, while failures go
 * to handleError. isCardValid and saveCard call the repository directly, without loading state.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import org.json.JSONObject

class AddCardViewModel @Inject constructor() : BaseViewModel() {

    val user: UserProfile?
        get() = repository.getUserInfo()

    val isCardsAvailable: Boolean
        get() = repository.isRated()

    fun setUserEmail(email: String) {
        // The profile is read once, so the null check and the update use the same object, and with
        // no stored profile the email is dropped.
        val ui = user
        if (ui == null) return
        ui.email = email
        repository.setUserInfo(ui)
    }

    fun callSocketSetDefaultCard(queries: JSONObject) {
        // Only the request block is passed, so no result is observed and no loading state is
        // shown.
        launchSafely(
            viewModelScope,
            { repository.setDefaultCard(queries) }
        )
    }


	private val creditToken = LiveData2<CreditToken>()

    fun updateCreditToken(queries: JSONObject) {
        startLoading()
        launchSafely(
                viewModelScope,
                { repository.updateCreditToken(queries) },
                { response ->
                    stopLoading()
                    creditToken.value = response
                },
                onError = {
                    handleError()
                }
        )
    }


	val unionCheckResult = LiveData2<Int>()

    fun checkUnion(map: HashMap<String, Any>) {
        startLoading()
        launchSafely(
                viewModelScope,
                { repository.checkUnion(map) },
                { response ->
                    stopLoading()
                    // 1 only when the request succeeded and the check passed
                    if (response.returnCode == 200 && response.response)
                        // The error path also stores 0, so observers cannot tell a failed request
                        // from a failed check.
                        unionCheckResult.value = 1
                    else unionCheckResult.value = 0

                },
                onError = {
                    handleError()
                    unionCheckResult.value = 0
                }
        )
    }

    fun createCreditToken(queries: JSONObject) {
        startLoading()
        launchSafely(
                viewModelScope,
                { repository.createCreditToken(queries) },
                { response ->
                    stopLoading()
                    creditToken.postValue(response)
                },
                onError = {
                    handleError()
                }
        )
    }

    fun isCardValid(creditCard: CreditCard): Boolean {
        return repository.addCreditCard(creditCard)
    }

    fun saveCard(creditCard: CreditCard) {
        repository.saveCreditCard(creditCard, null)
    }

	private val clientSecret = LiveData2<String>()

    fun getClientSecret(affiliate: Boolean) {
        startLoading()
        val map: HashMap<String, Any> = HashMap()
        // The "type" key is always sent: "affiliate" when the flag is true, otherwise an empty
        // string.
        map["type"] = if (affiliate) "affiliate" else ""
        // The success path calls stopLoading.
        launchSafely(
                viewModelScope,
                { repository.getClientSecret(map) },
                { response ->
                    stopLoading()
                    // The safe call stores null when the response carries no body.
                    clientSecret.value = response.response?.clientSecret

                },
                onError = { exception ->
                    handleError()
                })
    }

    /**
     * updateCreditToken and createCreditToken both write this holder, so observers see the latest
     * token from either call.
     */
    fun getCreditToken(): LiveData2<CreditToken> {
        return creditToken
    }

    fun getClientSecret(): LiveData2<String> {
        return clientSecret
    }

    /** The fleet id the UnionPay check is keyed by (the fragment sends it as "fleetId"). */
    fun getCardToken(): String {
        return repository.getFleetId()
    }

    fun getPaymentMethod(method: String): PaymentMethod? {
        return repository.getPaymentMethod(method)
    }

	private val errorText = LiveData2<String>()

    fun getErrorText(): LiveData2<String> {
        return errorText
    }
}
