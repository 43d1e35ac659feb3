/*
 * Loads one page of transaction history for the current user and fleet, and publishes it through
 * transactionHistoryState. On failure it shows an error and resets that state.
 */
package unnamed

import androidx.lifecycle.viewModelScope

import javax.inject.Inject

class TransactionHistoryViewModel @Inject constructor() : BaseViewModel() {

    val transactionHistoryState = LiveData2<TransactionHistoryResponse>()

    fun getTransactionHistory(offset: Int, limit: Int) {
        val fleetId = repository.getFleetId()
        // A missing userId entry falls back to an empty string, while a non-String value makes the
        // cast throw.
        val userId: String = repository.getUserData()["userId"] as String? ?: ""

        val queries = ApiRequests.INSTANCE.buildSearchParams(offset, limit, fleetId, userId)

        launchRequest(viewModelScope, {
            repository.fetchTransactionHistory(queries)
        }, { response ->
            transactionHistoryState.value = response
        }) {
            showError()
            transactionHistoryState.reset()
        }
    }

    fun getIsWalletAllowed(): Boolean {
        return repository.isStale()
    }
}
