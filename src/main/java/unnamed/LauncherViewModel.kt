/*
 * Exposes stored repository state to a launcher screen and runs the fleet-check-then-login flow,
 * reporting outcomes as integer codes through one single-fire event. checkFleetCode saves the
 * location into a field, asks the repository for a location lookup and, only on a successful
 * response, calls login. login builds the login JSON, rewrites it when the stored profile belongs
 * to another fleet, appends coordinates from that saved field and hands the JSON to submitLogin.
 * Because login reads the field, coordinates are sent only if checkFleetCode ran first with a
 * non-null location. loadConfig is independent and only pushes the fetched config level into
 * Logger.
 */
package unnamed

import android.content.Context
import android.location.Location
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import org.json.JSONArray
import org.json.JSONObject

class LauncherViewModel @Inject constructor() :
    BaseViewModel() {

    private val fleetCodeResult = SingleLiveEvent<Int>()
    private var location: Location? = null

    val isDataAvailable: Boolean
        get() = dataRepository().isAvailable

    val serverUrl: String
        get() = dataRepository().serverUrl

    /**
     * Returns the same event object as getFleetCodeResult, so observers of either see the same
     * codes.
     */
    val fleetCodeResultChange: MutableLiveData<Int>
        get() = fleetCodeResult

    fun getFleetCodeResult(): SingleLiveEvent<Int> = fleetCodeResult

    /** True when the user chose to keep this build although a newer revision exists. */
    fun isVersionSupported(): Boolean = dataRepository().isUpdateDeclined

    val loginData: UserProfile?
        get() = dataRepository().userInfo

    fun loadConfig() {
        val fleetId = dataRepository().fleetId

        launchSafely(viewModelScope, {
            return@launchSafely dataRepository().fetchConfig(fleetId)
        }, onSuccess = {
            Logger.setConfig(it.level, false)
        })
    }

    fun checkFleetCode(context: Context, location: Location?) {
        this.location = location

        val fleetId = dataRepository().fleetId
        // TextUtils.isEmpty treats null and "" alike, so a missing fleet id posts -2 without any
        // network call.
        if (TextUtils.isEmpty(fleetId)) {
            fleetCodeResult.value = -2
            return
        }
        val countryRegion = DeviceUtils.getCountryIso(context)
        launchSafely(viewModelScope, {
            return@launchSafely dataRepository().fetchLocation(
                serverUrl,
                fleetId,
                countryRegion,
                location,
                "examplecab_p"
            )
        }, onSuccess = {
            hideLoading()
            if (it.data == null) {
                // A null payload and an unsuccessful payload both post 12; only a successful
                // payload proceeds to login.
                fleetCodeResult.value = 12
            } else if (it.data.isSuccess) {
                login(context)
            } else {
                fleetCodeResult.value = 12
            }
        }, onError = {
            fleetCodeResult.value = -1
        })
    }

    fun login(context: Context) {
        // Without a stored profile, code 3 is posted and the method returns before any JSON is
        // built.
        val loginData = dataRepository().userInfo ?: run {
            fleetCodeResult.value = 3
            return@login
        }

        val loginJson = loginData.getUserLogin(context)
        //check fleetId
        val fleetId = dataRepository().fleetId
        // When the profile's fleet differs from the current one, the reLogin and verifyCode keys
        // are dropped, the current fleet id is written, isPremium is set and cached data is reset
        // before submitting.
        if (loginData.fleetId != fleetId) {
            loginJson.remove("reLogin")
            loginJson.remove("verifyCode")
            putJsonValue(loginJson, "fleetId", fleetId)

            dataRepository().isPremium = true

            //clear cached data
            dataRepository().resetCache()
        }

        if (location != null) {
            //add current location as [longitude, latitude]
            val geo = ArrayList<Double>()
            geo.add(location!!.longitude)
            geo.add(location!!.latitude)
            loginJson.put("geo", JSONArray(geo))
        }

        submitLogin(loginJson)
    }

    fun submitLogin(loginJson: JSONObject) {
        // The callback object overrides nothing, so this class does not react to the sync result.
        dataRepository().syncQueries(loginJson, object : ResponseData.ResponseCallback {})
    }
}
