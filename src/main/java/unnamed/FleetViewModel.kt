/*
 * Fetches fleet groups and checks fleet codes through the inherited repository, and reports each
 * outcome through single-shot live events. Each call shows loading before it launches and hides it
 * on success.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import com.mivitra.ashevilletaxi.R
import javax.inject.Inject

class FleetViewModel @Inject constructor() : BaseViewModel() {
    val groups: SingleLiveEvent<List<FleetItem>> = SingleLiveEvent()
    val groupsError: SingleLiveEvent<Boolean> = SingleLiveEvent()

    /**
     * Fragments observe this to read a fleet check outcome: a string resource id, or 0 when the
     * fleet is accepted.
     */
    fun getErrorMessage(): SingleLiveEvent<Int> = errorMessage

    // String resource of the fleet check error, 0 when the fleet is valid and active
    private val errorMessage: SingleLiveEvent<Int> = SingleLiveEvent()

    /**
     * On success the list is posted to groups. On failure groupsError receives true.
     */
    fun getGroupByAppId() {
        showLoading()
        viewModelScope.launchSafely(
            block = { repository.getGroupByAppId() },
            onSuccess = { response ->
                hideLoading()
                groups.value = response
            },
            onError = {
                groupsError.value = true
            }
        )
    }

    /**
     * Sends the stored auth token with the code and passes null for the three remaining arguments.
     */
    fun checkFleetInfo(fleetCode: String) {
        showLoading()
        viewModelScope.launchSafely(
            block = {
                repository.checkFleet(getAuthToken(), fleetCode, null, null, null)
            },
            onSuccess = { fleetResponse ->
                hideLoading()
                val fleet = fleetResponse.data
                errorMessage.value = when {
                    // A response with no data means the code matched no fleet.
                    fleet == null -> R.string.error_fleet_invalid
                    // A fleet that exists but is inactive gets its own message. Only an active
                    // fleet yields 0.
                    !fleet.isActive -> R.string.error_fleet_inactive
                    else -> 0
                }
            },
            onError = {
                handleError()
            }
        )
    }

    fun getAuthToken(): String = repository.getAuthToken()
}
