/*
 * Exposes traveler register and remove requests to observers. Each call shows progress, runs a
 * repository request in viewModelScope, hides progress on success and publishes the outcome
 * through a LiveData2, or calls handleError on failure.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import javax.inject.Inject

class CorporateInfoViewModel @Inject constructor() : BaseViewModel() {

    private val registerResult = LiveData2<TripInfo>()

    fun getRegisterResult(): LiveData2<TripInfo> {
        return registerResult
    }

    private val removeResult = LiveData2<Int>()

    fun getRemoveResult(): LiveData2<Int> {
        return removeResult
    }

    fun isCorporateLinked(): Boolean {
        // Returns the repository's isMuted flag as it stands.
        return repository().isMuted()
    }

    fun registerTraveler(query: HashMap<String, Any>) {
        showProgress()
        networkBoundResource2(viewModelScope,
            { repository().registerTraveler(query) },
            {
                hideProgress()
                registerResult.value = it
            },
            {
                // store the corporate link locally
                repository().setCorporate(it.passengerInfo?.corporateId!!, it.corporateInfo?.status!!)
            },
            { handleError() })
    }

    fun removeTraveler(query: HashMap<String, Any>) {
        showProgress()
        launchResource(viewModelScope,
            { repository().removeTraveler(query) },
            {
                hideProgress()
                // A 404 publishes 1 and leaves the sync state alone. Any other code publishes 2
                // and calls resetSync.
                if (it.code() == 404) {
                    removeResult.value = 1
                } else {
                    removeResult.value = 2
                    repository().resetSync()
                }
            },
            null,
            {
                // Clears the last remove result before the error is handled.
                removeResult.reset()
                handleError()
            })
    }
}
