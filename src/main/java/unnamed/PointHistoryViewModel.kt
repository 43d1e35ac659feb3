/*
 * Returns point history for a page as LiveData whose coroutine emits networkBoundResource's result
 * for the repository fetch, and passes service settings through from the repository.
 */
package unnamed

import androidx.lifecycle.liveData
import javax.inject.Inject

class PointHistoryViewModel @Inject constructor(): BaseViewModel() {

    fun getPointHistory(currentPage: Int, pageSize: Int, type: String) =
        liveData {
            emit(networkBoundResource {
                repository.fetchPointHistory(currentPage, pageSize, type)
            })
        }

    fun getServiceSettings(): ArrayList<ServiceSetting> =
        repository.getServiceSettings()

}
