/*
 * Holds the state of a sign-in screen: the current step, the full and filtered country lists, the
 * selected country and a saved account, each held in a LiveData2. On attach it picks a starting
 * country from a stored phone account, otherwise from the device region, otherwise from resources.
 * Every sign-in path builds a JSON payload with UserProfile.buildLoginPayload and passes it to
 * submitUserInfo, either directly or after a referral lookup. verifyPhone reports its outcome as
 * an Int emitted on a LiveData. Country loading runs on the IO dispatcher and writes its results
 * back on the main thread.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.mivitra.ashevilletaxi.R
import com.mivitra.lib.library.QUpReferrer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.Locale
import javax.inject.Inject

class SignInViewModel @Inject constructor(): BaseViewModel(){

    private val phoneNumberUtil: PhoneNumberUtil

    private val countries = ArrayList<Country>()

    /**
     * Holds 1 to 4, written only by the setStep methods, and null until one of them runs.
     */
    private val step = LiveData2<Int>()
    fun getStep() = step
    val filteredCountries = LiveData2<List<Country>>()

    private val selectedCountry = LiveData2<Country?>()
    fun getSelectedCountry() = selectedCountry

    // saved account
    private val savedAccount = LiveData2<Array<String>?>()
    fun getSavedAccount() = savedAccount

    private val initialized = LiveData2<Boolean>()
    fun getInitialized() = initialized

    init {
        phoneNumberUtil = PhoneNumberUtil.getInstance()
    }

    /**
     * initialized becomes true once initializeSelection returns, but the country load it starts is
     * still running, so true does not mean a country is selected yet.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        initializeSelection(context)
        initialized.value = true
    }

    /**
     * Moves from step 1 to step 4 and from step 2 or 3 to step 1, returning true; for any other
     * step, including null, it changes nothing and returns false.
     */
    fun getGoalByStep(): Boolean{
        when (step.value) {
            1 -> {
                setStepFour()
                return true
            }
            2, 3 -> {
                setStepOne()
                return true
            }
            else -> return false
        }
    }

    // Referral code
    fun callApiGetUserInfo(context: Context, referralInfo: Array<String>){
        showLoading()
        var regID: String? = null
        // The push token is read only when Google services are available; a throw is printed and
        // left to the fallback below.
        if(DeviceUtils.isGoogleServicesAvailable(context)){
            try {
                regID = FirebaseInstanceId.getInstance().token
            }catch (e:Throwable) {
                e.printStackTrace()
            }
        }

        // A missing or empty token falls back to the device id, so regID is filled before the
        // payload is built.
        if (TextUtils.isEmpty(regID)) {
            regID = DeviceUtils.getDeviceIdOrAndroidId(context)
        }
        // referralInfo needs at least three entries; entries 1 and 2 go into the argument slots
        // that signInWithPhone fills with the digits and the country ISO.
        val loginInfo = UserProfile.buildLoginPayload(
            context, referralInfo[1], referralInfo[2], regID, repository().getCachedLoginValue(), DeviceUtils.getDeviceIdOrAndroidId(context))

        // If entry 1 is already present, the payload is submitted at once; otherwise the referral
        // token is used to fetch the phone first.
        if (!referralInfo[1].isNullOrEmpty()) {
            submitUserInfo(loginInfo)
        } else {
            loginInfo.put("referralToken", referralInfo[0])

            launchRequest(
                scope = viewModelScope,
                request = { repository().fetchUserInfo(loginInfo) },
                onSuccess = {
                    if (it.returnCode == 1) {
                        // On success without info or number the referrer is reset, loading is
                        // hidden and nothing is submitted.
                        if (it.info!= null && it.number != null ) {
                            // number was checked non-null just above.
                            QUpReferrer.saveReferralPhone(context, it.number!!, it.country)
                            val phone = JSONObject()
                            phone.put("country", it.country)
                            phone.put("number", it.number)
                            // put it to login data
                            loginInfo.put("phone", phone)
                            submitUserInfo(loginInfo)
                        } else {
                            hideLoading()
                            QUpReferrer.resetReferrer(context)
                        }
                    } else {
                        // Any returnCode other than 1 hides loading and resets the stored
                        // referrer, as when info or number is missing.
                        hideLoading()
                        QUpReferrer.resetReferrer(context)
                    }
                }, onError = {
                    hideLoading()
                }
            )
        }
    }

    fun clearDatabase(){
        repository().clearDatabase()
    }

    fun getAccountStore(): AccountSettings? {
       return repository().getAccountSettings()
    }

    fun getUserSettings(): HashMap<String, String> {
        return repository().getCachedData()
    }

    fun getPreferences(): UserProfile? {
        return repository().getUserInfo()
    }

    /**
     * Returns true as soon as the lookup starts; its result arrives later through the
     * launchRequest callbacks.
     */
    fun checkReferrer(context: Context): Boolean{
        val referralInfo = QUpReferrer.getReferralInfo(context)
        val referralToken = referralInfo[0]
        return if(!referralToken.isNullOrEmpty()){
            // found referrer
            callApiGetUserInfo(context, referralInfo)
            return true
        }else{
            // no referrer
            false
        }
    }

    fun hasSession(): Boolean{
        return repository().isAvailable()
    }

    fun loadCountries(context: Context){
        CoroutineScope(Dispatchers.IO).launch {
            // The result's first part is the country list; the second maps a calling code to the
            // countries that share it.
            val countriesResult = DeviceUtils.loadCountries(context)
            // make changes on the main thread
            withContext(Dispatchers.Main) {
                // get countries to display
                countries.clear()
                countries.addAll(countriesResult.first)
                filteredCountries.value = countriesResult.first
                var selectedItem = selectedCountry.value
                val secondaryCountries = countriesResult.second
                // A country already chosen, for example by loadSavedAccount, is kept; detection
                // runs only when none is selected.
                if (selectedItem == null) {
                    // get user's country
                    val countryCode = DeviceUtils.getCountryIso(context)
                    // libphonenumber maps the region to its calling code, e.g. "US" gives 1, and
                    // returns 0 for a region it does not know.
                    val code = phoneNumberUtil.getCountryCodeForRegion(countryCode)
                    val listCountries = secondaryCountries[code]
                    selectedItem = if(listCountries != null){
                        // Picks the entry with priority 0 among countries sharing the code; if
                        // there is none, the selection becomes null.
                        var defaultSelected = listCountries.firstOrNull { it.mPriority == 0 }
                        defaultSelected
                    }else{
                        // Used only when no country in the loaded list has the calling code.
                        val defaultCountryName = context.getString(R.string.country_line)
                        val defaultCountryNum = context.resources.getInteger(R.integer.country_num)
                        Country(defaultCountryName, defaultCountryNum)
                    }
                }
                selectedCountry.value = selectedItem
            }
        }
    }

    /**
     * Returns early when a country is already selected, so a repeated attach does not reload the
     * countries or the saved account.
     */
    fun initializeSelection(context: Context){
        val selectedItem = selectedCountry.value
        if(selectedItem != null) return
        // automatically load last logged in information
        loadSavedAccount()
        // get user's country
        loadCountries(context)
    }

    fun submitUserInfo(userData: JSONObject) {
        // Sends the payload through the repository with a callback that overrides nothing here.
        repository().syncQueries(userData, object : ResponseData.ResponseCallback
        {
        })
    }

    fun selectCountry(country: Country){
        selectedCountry.value = country
        setStepOne()
    }

    fun loadSavedAccount(){
        // Entry 0 is the phone text and entry 1 the country JSON that signInWithPhone stores with
        // storePhone.
        val cachedArray = repository().getStoredPhone()
        if(cachedArray[0] != null && cachedArray[1] != null) {
            val phoneCountry = Gson().fromJson(cachedArray[1], Country::class.java)
            selectedCountry.value = Country("${phoneCountry.mName},${phoneCountry.mCountryISO},${phoneCountry.mCountryCode}", phoneCountry.mNum)
            savedAccount.value = cachedArray
        }
    }

    fun filterCountries(newText: String){
        // Matches case-insensitively on name or code text using US rules, e.g. "ind" matches
        // "India"; empty text keeps every country, and a null name or code throws.
        filteredCountries.value = countries.filter {
            it.mName!!.uppercase(Locale.US).contains(newText.uppercase(Locale.US)) ||
                    it.mCountryCodeStr!!.uppercase(Locale.US).contains(newText.uppercase(Locale.US))
        }
    }

    fun onPermissionsResult(context: Context, permissions: Array<out String>, grantResults: IntArray) {
        // Only the first grant result is checked.
        if (permissions.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if(repository().getStoredPhone()[0] == null){
                // Clearing the selection is needed because initializeSelection returns early while
                // one is set; it runs only when no phone is stored.
                selectedCountry.value = null
                initializeSelection(context)
            }
        }
    }

    fun setStepThree(){
        step.value = 3
    }

    fun setStepOne(){
        step.value = 1
    }

    fun setStepTwo(){
        step.value = 2
    }

    fun setStepFour(){
        step.value = 4
    }

    fun signInWithPhone(phoneNumber: String, IMEI: String, regID: String,
                        verifyCode: String?, backupVerifyCode: String?, context: Context,
                        referenceCode: String?, referrerCode: String?) {
        showLoading()
        var rawPhone = phoneNumber
        val toRemove = "[^0-9]".toRegex()
        // Keeps digits only, e.g. "(555) 123-4567" becomes "5551234567".
        rawPhone = rawPhone.replace(toRemove, "")
        val selectedCountry = selectedCountry.value
        val cachedLoginValue = repository().getCachedLoginValue()
        val loginInfo = UserProfile.buildLoginPayload(context, rawPhone, selectedCountry?.mCountryISO, regID, cachedLoginValue, IMEI,
            null, referenceCode, referrerCode)

        loginInfo.put("verifyCode", verifyCode)
        loginInfo.put("backupVerifyCode", backupVerifyCode)
        loginInfo.put("source", QUpReferrer.getSource(context))
        // Store for future usage
        repository().storePhone(phoneNumber, Gson().toJson(selectedCountry))

        // call sync queries
        submitUserInfo(loginInfo)
    }

    /** Sign-in with a social account's token (Facebook); the result comes like the phone sign-in. */
    fun signInWithSocial(provider: String, accessToken: String, IMEI: String, regID: String, context: Context) {
        showLoading()
        // No phone or country is sent; the provider and its token identify the user instead.
        val loginInfo = UserProfile.buildLoginPayload(context, null, null, regID, repository().getCachedLoginValue(), IMEI,
            provider = provider, accessToken = accessToken)
        loginInfo.put("source", QUpReferrer.getSource(context))
        submitUserInfo(loginInfo)
    }

    /**
     * Emits 1 when a code was requested, 2 when a code was verified, or a negative value for a
     * known error; any other error shows a generic error and emits nothing.
     */
    fun verifyPhone(phoneNumber: String, IMEI: String, verifiedCode: String?): LiveData<Int> = liveData {
        showLoading()
        val modifiedPhoneNumber = phoneNumber
        val rexEx = "[^0-9]".toRegex()

        val phone = HashMap<String, String>()
        var selectedCountry = selectedCountry.value
        // With no country selected, the payload carries an empty country string.
        phone["country"] = if(selectedCountry != null) selectedCountry.mCountryISO.orEmpty() else ""
        phone["number"] = modifiedPhoneNumber.replace(rexEx, "")
        val groupData = HashMap<String, Any>()
        groupData["phone"] = phone

        // Without a code the request sends the IMEI to ask for one; with a code it sends the code
        // to check it.
        if(verifiedCode.isNullOrEmpty()) {
            groupData["ime"] = IMEI
        } else {
            groupData["verifyCode"] = verifiedCode
        }

        try {
            // The flag is true only when a code is being verified.
            val data = repository().fetchWithFlag(groupData, verifiedCode.isNullOrEmpty().not())
            hideLoading()
            if(verifiedCode.isNullOrEmpty()){
                emit(1);
            } else {
                // Only a successful verification stores the returned phone as verified.
                repository().setVerifiedPhone(data.phone)
                emit(2);
            }
        } catch(exception: Throwable) {
            hideLoading()
            // Errors that are not ApiException give a null code and fall to the generic error.
            val code = (exception as? ApiException)?.code
            when (code) {
                "EXISTED_PHONE" -> {
                    emit(-3)
                }
                "PHONE_HAS_BEEN_BIND" -> {
                    emit(-4)
                }
                "INVALID_VERIFY_CODE" -> {
                    emit(-5)
                }
                "INVALID_PHONE_NUMBER" -> { emit(-2) }
                else -> showError()
            }
        }
    }

    companion object
}
