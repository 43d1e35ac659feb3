/*
 * Thin wrapper over dataRepository. Both calls read stored data directly, with no loading state,
 * and findReceipt's nullable result leaves the missing case to the caller.
 */
package unnamed

import javax.inject.Inject

/** The fare breakdown of one finished booking, read from the stored receipts. */
class RateDetailViewModel @Inject constructor() : BaseViewModel() {

    fun findReceipt(bookId: String): Booking? = dataRepository().getReceipt(bookId)

    /** The same flag that shows the subtotal breakdown on the receipt screen. */
    fun canShowSubTotalDetail(): Boolean = dataRepository().hasBeenRead()
}
