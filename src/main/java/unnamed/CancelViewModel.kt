package unnamed

import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import org.json.JSONObject

class CancelViewModel @Inject constructor() : BaseViewModel() {

    fun cancelBook(fleetId: String?, bookId: String?, reasonCode: Int, reason: String) {
        // Both ids are force-unwrapped, so a null id throws before the loading indicator is shown.
        val body: JSONObject = ApiRequests.INSTANCE.buildFleetBookJson(bookId!!, fleetId!!).apply {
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

    // The loading indicator stays up after the emit is acked; the screen closes on the
    // cancelResult that arrives on the bus, and release() takes it down then.
    private fun onCancelSuccess() {}

    private fun onCancelError() {
        hideLoading()
        showError()
    }

    fun release() {
        hideLoading()
    }
}
