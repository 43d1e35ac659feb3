/*
 * Serves point data: getPointInfo builds a LiveData that shows loading, fetches through
 * networkBoundResource, hides loading and emits the result, while getPointConfig reads the
 * repository directly.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import javax.inject.Inject

class PointViewModel @Inject constructor() : BaseViewModel() {

    /**
     * Each call returns a new LiveData whose block runs when it becomes active.
     */
    fun getPointInfo(): LiveData<PointInfo?> = liveData {
        showLoading()
        val pointInfo = networkBoundResource { repository.fetchPointInfo() }
        hideLoading()
        emit(pointInfo)
    }

    fun getPointConfig(): UserProfile.PointConfig {
        return repository.pointConfig
    }
}
