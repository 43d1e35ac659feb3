/*
 * Sends the query to fetchSubscribe when subscribe is true, otherwise to fetchUnsubscribe.
 */
package unnamed

import org.json.JSONObject

suspend fun HomeViewModel.subscribeCall(subscribe: Boolean, queries: JSONObject) =
    if (subscribe) {
        repository.fetchSubscribe(queries)
    } else {
        repository.fetchUnsubscribe(queries)
    }
