package unnamed

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * The menu feed of menuId in the given currency, bridged to the repository's continuation call.
 */
suspend fun HomeViewModel.menuFeedRequest(menuId: String?, currency: String?): HashMap<String, Any> =
    suspendCoroutineUninterceptedOrReturn { repository.fetchMenuFeed(menuId, currency, it) }
