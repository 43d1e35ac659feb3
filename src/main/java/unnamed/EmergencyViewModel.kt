/*
 * Fetches emergency contacts via dataManager and posts them, or an error mark, to contacts, which
 * getContactsData returns.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import javax.inject.Inject

class EmergencyViewModel @Inject constructor() : BaseViewModel() {

    @JvmField
    val contacts = ResultLiveData<List<EmergencyContact>>()

    fun getContacts() {
        launchRequest(viewModelScope,
            { dataManager.fetchEmergencyContacts() },
            {
                // Any return code other than 200 is marked as an error, the same as a failed
                // request.
                if (it.returnCode == 200) {
                    contacts.value = it.response
                } else {
                    contacts.markError()
                }
            },
            errorAction = { contacts.markError() })
    }

    fun getContactsData(): ResultLiveData<List<EmergencyContact>> = contacts
}
