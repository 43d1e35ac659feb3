/*
 * Read-only view model; every getter reads the data manager afresh, so nothing is cached.
 */
package unnamed

import javax.inject.Inject

class PersonalInfoViewModel @Inject constructor() : BaseViewModel() {

    fun getUserProfile(): UserProfile? = dataManager.userInfo

    // The image server the avatar and IC image paths are relative to.
    fun getImageHost(): String = dataManager.storedCodes?.getOrNull(0).orEmpty()

    // The IC image is shown when the fleet lets passengers upload it, or requires it.
    fun isNationalIcImageEnabled(): Boolean {
        val setting = dataManager.generalSetting
        // A missing general setting counts as neither allowed nor required, giving false.
        return setting?.allowPassengerToUploadDocument == true || setting?.compulsoryNationalIcDocumentInPaxApp == true
    }
}
