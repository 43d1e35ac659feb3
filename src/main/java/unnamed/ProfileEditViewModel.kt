/*
 * View model of the profile edit screen. Its getters read fleet settings, referral settings and
 * the stored user from the data manager on every access, so they follow later changes.
 * uploadProfileImage runs the optional IC upload and then the profile save on viewModelScope. It
 * reports one of four outcomes through viewState for the screen to observe.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject
import java.io.File
import javax.inject.Inject

class ProfileEditViewModel @Inject constructor() : BaseViewModel() {

    /** 1 saved, 2 saved but the IC image upload failed, 3 update failed, 4 update failed after the IC image was uploaded. */
    val viewState = MutableLiveData<Int>()

    private val generalSetting: AppConfig.GeneralSetting?
        get() = dataManager.generalSetting

    val userProfile: UserProfile?
        get() = dataManager.userInfo

    // The image server the avatar and IC image paths are relative to.
    val imageHost: String
        get() = dataManager.storedCodes?.getOrNull(0).orEmpty()

    // The IC image row is offered when the fleet lets passengers upload it, or requires it.
    val hasNationalIc: Boolean
        get() = generalSetting?.allowPassengerToUploadDocument == true || isNationalIcImageRequired

    /**
     * Each of these setting flags is false when the general setting is missing.
     */
    val isNationalIcRequired: Boolean
        get() = generalSetting?.compulsoryIdNationalIcInPaxApp == true

    val isNationalIcImageRequired: Boolean
        get() = generalSetting?.compulsoryNationalIcDocumentInPaxApp == true

    val isGenderRequired: Boolean
        get() = generalSetting?.genderRequireInPaxApp == true

    val isEmailOptional: Boolean
        get() = generalSetting?.optionalEmailPaxApp == true

    val isWalletEnabled: Boolean
        get() = dataManager.isWalletEnabled

    val isCorporateUser: Boolean
        get() = dataManager.isBusinessProfile

    // The stored default tip, sent back unchanged with the profile.
    val tipAmount: Int
        get() = dataManager.badgeCount

    val isReferPax: Boolean
        get() = dataManager.referralSetting?.paxReferPax == true

    val isLoggedIn: Boolean
        get() = dataManager.isLoggedIn

    val paxReferral: UserProfile.PaxReferral?
        get() = dataManager.referralSettings

    /**
     * Uploads the national IC image when one was picked, then saves the profile through the socket
     * "editProfile" and keeps the saved values in the local profile.
     */
    fun uploadProfileImage(nationalIcFile: File?, params: JSONObject, isVerifyMalay: Boolean) {
        showLoading()
        viewModelScope.launch {
            // imageFailed stays false when no file was picked, so a plain successful save reports
            // 1, not 2.
            var imageUploaded = false
            var imageFailed = false
            if (nationalIcFile != null && nationalIcFile.exists()) {
                try {
                    // The image is sent as a multipart "file" part with a "nationalIc" text
                    // description; a return code of 1 marks success.
                    val requestFile = RequestBody.create("image/jpeg".toMediaTypeOrNull(), nationalIcFile)
                    val part = MultipartBody.Part.createFormData("file", nationalIcFile.name, requestFile)
                    val description = RequestBody.create("text/plain".toMediaTypeOrNull(), "nationalIc")
                    imageUploaded = dataManager.remoteDataSource.uploadUserDocument(part, description).returnCode == 1
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                imageFailed = !imageUploaded
            }
            val saved = try {
                // The flag is written into the caller's params object itself.
                params.put("isVerifyMalay", isVerifyMalay)
                dataManager.remoteDataSource.editProfile(params).returnCode == 1
            } catch (e: Throwable) {
                e.printStackTrace()
                false
            }
            // The local profile changes only after the server has accepted the save.
            if (saved) saveLocalProfile(params)
            // Reached on every path, because both calls catch their own errors.
            hideLoading()
            // Worked examples: an upload that succeeds followed by a save returning code 0 gives
            // 4; no file and a failed save gives 3; a failed upload followed by a successful save
            // gives 2.
            viewState.value = when {
                saved && imageFailed -> 2
                saved -> 1
                imageUploaded -> 4
                else -> 3
            }
        }
    }

    private fun saveLocalProfile(params: JSONObject) {
        // Without a stored user, nothing is saved.
        val user = dataManager.userInfo ?: return
        // Keys missing from params keep the stored values.
        user.firstName = params.optString("firstName", user.firstName)
        user.lastName = params.optString("lastName", user.lastName)
        user.email = params.optString("email", user.email)
        // Marked as edited whenever a save succeeds, even if no field changed.
        user.editedProfile = true
        val profile = params.optJSONObject("profile")
        if (profile != null) {
            // A user with no profile gets a new one, and only keys present in the sent profile
            // object overwrite its fields.
            val details = user.profile ?: ProfileDetails()
            if (profile.has("gender")) details.gender = profile.optInt("gender")
            if (profile.has("dob")) details.dob = profile.optString("dob")
            if (profile.has("idNumber")) details.idNumber = profile.optString("idNumber")
            user.profile = details
        }
        dataManager.saveUserInfo(user)
    }
}
