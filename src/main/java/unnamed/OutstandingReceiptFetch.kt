/*
 * Suspending callable that fetches outstanding receipts from the view model's repository with its
 * construction-time parameters.
 */
package unnamed

class OutstandingReceiptFetch(
    private val viewModel: IntercityViewModel,
    private val params: HashMap<String?, Any?>
) {

    suspend operator fun invoke(): OutstandingResponse?{
        return viewModel.dataRepository.fetchOutstandingReceipts(params)
    }

}
