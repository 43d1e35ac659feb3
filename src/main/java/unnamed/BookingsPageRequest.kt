package unnamed

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/** One page of the passenger's bookings from the server, bridged to the repository call. */
suspend fun HomeViewModel.bookingsPageRequest(page: Int, size: Int): List<Book> =
    suspendCoroutineUninterceptedOrReturn { repository.fetchBooksPage(page, size, it) }
