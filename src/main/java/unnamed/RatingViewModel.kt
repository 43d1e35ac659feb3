/*
 * Exposes two LiveData2 streams for the screen to observe: paymentResult receives the sendRating
 * reply, and cardList the fetchTransactions reply. Each request shows the shared loading state and
 * hides it on success and on failure. The two differ on failure: submitRating resets its stream
 * without an error message, while loadTipOptions shows the generic error.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import org.json.JSONObject

/** The rating screen: sends the stars, comment and tip, and loads the card configuration a tip payment needs. */
class RatingViewModel @Inject constructor() : BaseViewModel() {

    private val paymentResultState = LiveData2<PaymentResultEvent>()
    private val cardListState = LiveData2<CardListResponse>()

    fun paymentResult(): LiveData2<PaymentResultEvent> = paymentResultState

    fun cardList(): LiveData2<CardListResponse> = cardListState

    fun getTipValues(): List<AppConfig.TipDefaultValue> = repository.getTipDefaultValues()

    // Payment methods count only while the repository reports a link.
    fun paymentMethods(): PaymentMethods? = if (repository.isLinked()) repository.getPaymentMethods() else null

    fun submitRating(map: HashMap<String, Any>) {
        showLoading()
        launchRequest(viewModelScope, {
            repository.sendRating(map)
        }, { response ->
            hideLoading()
            paymentResultState.value = response
        }) {
            hideLoading()
            // Failure clears any earlier result instead of leaving a stale one in the stream.
            paymentResultState.reset()
        }
    }

    fun loadTipOptions(zoneId: String?) {
        showLoading()
        val queries = JSONObject()
        // zoneId goes into the query only when isRated() is true; otherwise the query stays empty,
        // and putting a null zoneId removes the key, leaving it empty too.
        if (repository.isRated()) {
            queries.put("zoneId", zoneId)
        }
        launchRequest(viewModelScope, {
            repository.fetchTransactions(queries)
        }, { response ->
            hideLoading()
            cardListState.value = response
        }, { response: CardListResponse ->
            repository.saveCards(response.cards!!, response.paymentClearanceHouses!!)
        }, {
            hideLoading()
            showError()
        })
    }

    fun clearBooking(bookId: String) {
        // A direct repository call with no loading state or result stream.
        repository.deleteBook(bookId)
    }
}
