/*
 * Sends the built currency parameters to repository.fetchWalletInfo.
 */
package unnamed

suspend fun HomeViewModel.walletInfoRequest(params: HashMap<String?, Any?>) =
    repository.fetchWalletInfo(params)
