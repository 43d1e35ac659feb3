/*
 * Backs an inbox detail screen that loads one item, deletes items, marks an item read and toggles
 * a repository flag. Loading and deletion wrap launchSafely calls in viewModelScope with
 * startLoading and stopLoading and report through observable holders, while marking an item read
 * runs without loading state.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import org.json.JSONArray
import org.json.JSONObject

class InboxDetailViewModel @Inject constructor() : BaseViewModel() {

    fun isStale(): Boolean {
        return repository.isStale()
    }

    fun setNotificationsEnabled(tapped: Boolean) {
        repository.setEnabled(tapped)
    }

	val deleteStatus = LiveData2<Boolean>()

    fun deleteNotification(list: ArrayList<String>?, s: ArrayList<String>?) {
        // Each list is added only when non-null, so with both null an empty object is sent.
        val obj = JSONObject()
        if (list != null)
            obj.put("listInbox", JSONArray(list))
        if (s != null)
            obj.put("contentId", JSONArray(s))

        startLoading()

        // Both outcomes stop loading, and deleteStatus holds true or false so the screen can tell
        // which happened.
        launchSafely(
                viewModelScope,
                { repository.deleteNotification(obj) },
                { stopLoading(); deleteStatus.value = true },
                onError = { stopLoading(); deleteStatus.value = false }
        )
    }

	private val inboxDetail = LiveData2<InboxDetail>()

    fun getInboxDetail(): LiveData2<InboxDetail> {
        return inboxDetail
    }

    fun getInboxDetail(inboxId: String) {
        startLoading()
        // On failure the holder is set to null, so observers learn the load ended without data.
        launchSafely( viewModelScope, { repository.getInboxDetail(inboxId) },
            { response ->
                stopLoading()
                inboxDetail.value = response
            },
            onError = {
                handleError()
                inboxDetail.value = null
            })

    }

    fun readNotification(event: NewInboxPsgEvent?) {
        val obj = JSONObject().apply {
            // With org.json, putting a null value removes the key, so a null event sends no "id".
            put("id",  event?._id)
        }
        val ui = repository.getUserInfo()
        obj.put("userId",  ui!!.userId)
        // Only after the read request succeeds is the repository flag switched off.
        launchSafely(viewModelScope, { repository.readNotification(obj) },
            { response ->
                repository.setEnabled(false)
            })
    }
}
