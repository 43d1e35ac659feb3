/*
 * View model of the payment-pending screen. Its getters read cards and settings from the
 * repository on every call. submit sends the payment and republishes the reply's return code to
 * observers of getPaymentResult.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject

/**
 * Pays the passenger's outstanding bookings (pay_outstanding). The REST reply is published as a
 * PaymentResponse carrying its return code; the socket's pay_outstanding_result arrives on the bus.
 */
class PaymentPendingViewModel @Inject constructor() : BaseViewModel() {

    private val paymentResult = LiveData2<PaymentResponse?>()

    val isPaymentEnabled: Boolean
        get() = repository.isLinked()

    fun getPaymentResult(): LiveData<PaymentResponse?> = paymentResult

    fun use24HourFormat(): Boolean = repository.isSynced()

    fun getCardList(): CardListResponse? = repository.getCachedModel()

    fun getPaymentMethods(isCorporate: Boolean): ArrayList<CreditCard> = repository.getCreditCards(isCorporate)

    // The corporate account id; a non-empty id lets corporate methods pay.
    fun getPendingAmount(): String? = repository.getCorporateId()

    /**
     * When no corporate id is stored, an empty string is sent in its place. The loading indicator
     * is shown before the request and hidden in the success callback.
     */
    fun submit(method: String, token: String, amount: Double, currency: String, zoneId: String, isVipps: Boolean) {
        val params = ApiRequests.INSTANCE.buildPaymentParams(
            method, token, repository.getCorporateId() ?: "", amount, currency, zoneId, isVipps
        )
        showLoading()
        launchRequest(viewModelScope, {
            repository.payOutstanding(params)
        }, { response ->
            hideLoading()
            // Only the return code is copied into a new PaymentResponse; other fields of the reply
            // are not published.
            paymentResult.value = PaymentResponse().apply { returnCode = response.returnCode }
        }) {
            showError(it)
        }
    }
}
