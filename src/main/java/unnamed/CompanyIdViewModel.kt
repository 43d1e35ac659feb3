/*
 * submitCompanyId sends the ID as the companyId field of a query map. It posts the outcome to one
 * of two LiveData2 fields that the screen observes.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import retrofit2.HttpException
import javax.inject.Inject

/** Corporate company ID entry: checks the ID with the server and posts the company found. */
class CompanyIdViewModel @Inject constructor() : BaseViewModel() {

    private val sessionAccount = LiveData2<SessionAccount?>()
    private val errorCode = LiveData2<Int?>()

    fun getSessionAccountLive(): LiveData2<SessionAccount?> = sessionAccount

    fun getErrorCodeLive(): LiveData2<Int?> = errorCode

    fun submitCompanyId(companyId: String) {
        showProgress()
        val query = hashMapOf<String, Any>("companyId" to companyId)
        launchRequest(viewModelScope, {
            repository.checkCompanyAvailable(query)
        }, {
            // Progress is hidden in both callbacks, so every showProgress is matched whatever the
            // outcome.
            hideProgress()
            sessionAccount.value = it
        }, onError = {
            hideProgress()
            // 404: no company with this ID; any other failure posts its HTTP code, or 0.
            errorCode.value = (it as? HttpException)?.code() ?: 0
        })
    }
}
