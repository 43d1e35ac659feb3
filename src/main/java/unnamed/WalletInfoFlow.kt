/*
 * Loads wallet info for a chosen currency and emits it, or null on failure. The currency falls
 * back from the argument to getTripNote, then to the first card's iso, else an empty string.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

suspend fun HomeViewModel.walletInfoFlow(
    showLoad: Boolean,
    currency: String?,
    collector: FlowCollector<WalletInfo?>
) {
    if (showLoad) {
        showLoader()
    }
    var currency1 = currency
    // Both null and empty strings trigger the fallback.
    if (currency1.isNullOrEmpty()) {
        currency1 = getTripNote()
    }
    val code: String
    code = if (currency1.isNullOrEmpty()) {
        // firstOrNull() yields null on an empty, non-null card list.
        getCardList()?.firstOrNull()?.iso.orEmpty()
    } else {
        currency1
    }
    val params = ApiRequests.INSTANCE.buildCurrencyParams(code)
    val result = networkBoundResource { walletInfoRequest(params) }
    // A null result also fails, since null never equals 200; the loader is hidden here only when
    // it was shown.
    if (result?.returnCode != 200) {
        collector.emit(null)
        if (showLoad) {
            hideLoader()
        }
    } else {
        onWalletLoaded()
        repository.saveCode(code)
        collector.emit(result)
    }
}
