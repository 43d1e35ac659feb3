package unnamed

import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import org.json.JSONObject

class CancelViewModel @Inject constructor() : BaseViewModel() {

    fun cancelBook(fleetId: String?, bookId: String?, reasonCode: Int, reason: String) {
        // Both ids are force-unwrapped, so a null id throws before the loading indicator is shown.
        val body: JSONObject = ApiRequests.buildFleetBookJson(bookId!!, fleetId!!).apply {
            put("reasonCode", reasonCode)
            put("reason", reason)
        }
        // Loading is shown only once the request body has been built.
        showLoading()
        launchSafely(
            viewModelScope,
            {
                dataRepository().fetchP(body)
            },
            next = { onCancelSuccess() },
            errorBlock = {
                onCancelError()
            }
        )
    }

    fun loadBook(bookId: String) = dataRepository().getBook(bookId)
}
