/*
 * A profile screen's view model that sends account, fleet, social-link and tip requests through
 * dataManager and hands each outcome back to the UI. One-shot results go out through
 * SingleLiveEvent fields, while social link and unlink return their own LiveData. The read-only
 * properties pass straight through to dataManager. Most methods call showLoading before a request
 * and hideLoading once it answers, and showError covers failures that have no dedicated code.
 */
package unnamed

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import javax.inject.Inject
import org.json.JSONObject
import retrofit2.HttpException

class ProfileViewModel @Inject constructor() : BaseViewModel() {

    /**
     * One-shot events for observers; logoutEvent carries no payload and fires when it is set to
     * null.
     */
    val logoutEvent = SingleLiveEvent<Void>()
    val tipSaved = SingleLiveEvent<Int>()
    val travellerInfo = SingleLiveEvent<TripInfo>()
    val errorCode = SingleLiveEvent<Int>()
    val groups = SingleLiveEvent<List<FleetItem>>()
    val switchResultCode = SingleLiveEvent<Int>()
    val message = SingleLiveEvent<String>()
    val enabled = SingleLiveEvent<Boolean>()

    /**
     * Each getter reads dataManager on every access, so values follow whatever dataManager
     * currently holds.
     */
    val userId: String
        get() = dataManager.userId
    val accountSettings: AccountSettings?
        get() = dataManager.cachedN1
    val fleetOption: AppConfig.SyncPaxProfileSetting?
        get() = dataManager.cachedW
    val tipAmount: Int
        get() = dataManager.cachedCount2
    val userSession: UserProfile?
        get() = dataManager.userInfo
    val isSocialLinked: Boolean
        get() = dataManager.isDeleted
    val isPaymentEnabled: Boolean
        get() = dataManager.isLinked
    val fleetName: String?
        get() = dataManager.noticeText
    val currentFleetId: String?
        get() = dataManager.fleetId

    fun loadGroups() {
        showLoading()
        launchRequest(viewModelScope,
            { dataManager.fetchX1() },
            {
                hideLoading()
                groups.value = it
            },
            null,
            {
                showError()
                // Fires groups with no list, so an observer waiting for groups still gets a signal
                // after a failure.
                groups.call()
            })
    }

    fun loadTravellerInfo() {
        showLoading()
        launchRequestWithAfter(viewModelScope,
            { dataManager.fetchM0() },
            {
                hideLoading()
                travellerInfo.value = it
            },
            {
                // This block receives the same result as the success handler and stores its
                // corporate id and status.
                dataManager.setCorporate(it.passengerInfo!!.corporateId!!, it.corporateInfo!!.status)
            },
            {
                hideLoading()
                // A 404 is reported as error code 404 and clears sync state, instead of showing
                // the generic error.
                if (it is HttpException && it.code() == 404) {
                    errorCode.value = 404
                    dataManager.resetSync()
                } else {
                    showError()
                }
            })
    }

    // Emits 1 when linked, -1 when the social account is already linked elsewhere
    fun linkToSocial(token: String, userId: String?, provider: String): LiveData<Int> {
        // The request runs inside the liveData builder, so it starts only once the returned
        // LiveData is observed.
        return liveData<Int> {
            val map = HashMap<String, Any>()
            map["accessToken"] = token
            map["provider"] = provider
            try {
                showLoading()
                val qy = dataManager.fetchQ0(map)
                hideLoading()
                // Any code other than SUCCESS emits nothing, leaving the observer without a value.
                if (qy.code == "SUCCESS") {
                    // Appends the new account to the cached list and saves the whole list as JSON;
                    // one cached account plus this one is saved as a two-element array.
                    val list = dataManager.cachedItemsI ?: ArrayList<UserProfile.SocialAccount>()
                    val socialAccount = UserProfile.SocialAccount()
                    socialAccount.userId = userId
                    socialAccount.provider = provider
                    list.add(socialAccount)
                    dataManager.localToken = Gson().toJson(list)
                    emit(1)
                }
            } catch (t: Throwable) {
                hideLoading()
                // Only an ApiException whose code is EXISTED_ACCOUNT maps to -1; any other
                // throwable shows the generic error.
                val errorCode = (t as? ApiException)?.code
                if (errorCode == "EXISTED_ACCOUNT") {
                    emit(-1)
                } else {
                    showError()
                }
            }
        }
    }

    fun logout(context: Context) {
        showLoading()
        val queries = JSONObject()
        launchRequestWithAfter(viewModelScope,
            { dataManager.fetchV0(queries) },
            {
                hideLoading()
                dataManager.resetRemote()
                logoutEvent.value = null
            },
            {
                // The topic name is fleetId followed by the _inbox_p suffix; both listeners are
                // empty, so the outcome of the unsubscribe is ignored.
                FirebaseMessaging.getInstance().unsubscribeFromTopic(fleetId + "_inbox_p")
                    .addOnCompleteListener { }
                    .addOnFailureListener { }
                dataManager.initialize(context)
            },
            {
                showError()
            })
    }

    fun applyFleetLogin(context: Context, newFleetId: String) {
        // Without a stored session this returns without doing anything; the cache is reset before
        // the login map is synced.
        val session = dataManager.userInfo ?: return
        val map = session.getUserLogin(context, newFleetId)
        dataManager.resetCache()
        dataManager.syncQueries(map, object : ResponseData.ResponseCallback {})
    }

    fun switchProvider(context: Context, newFleetId: String) {
        showLoading()
        // Loading is hidden before the early return so the indicator does not stay on screen.
        val session = dataManager.userInfo ?: run { hideLoading(); return }
        val map = session.getUserLogin(context, newFleetId)
        // switchFrom takes fleetId as it is before a successful response sets the new id.
        map.put("switchFrom", fleetId)
        launchRequest(viewModelScope,
            { dataManager.fetchG(map) },
            {
                hideLoading()
                // Only returnCode 1 completes the switch; any other code, for example 3, is passed
                // to switchResultCode for the UI to handle.
                if (it.returnCode == 1) {
                    dataManager.fleetId = newFleetId
                    applyFleetLogin(context, newFleetId)
                } else {
                    switchResultCode.value = it.returnCode
                }
            },
            null,
            {
                showError()
            })
    }

    // Emits 1 when unlinked, -1 when unlinking is not supported, -2 for an invalid account
    fun unlinkFacebook(social: UserProfile.SocialAccount?): LiveData<Int> {
        return liveData<Int> {
            val map = HashMap<String, Any>()
            // A null account sends empty strings for both provider and user id.
            map["provider"] = social?.provider ?: ""
            map["socialUserId"] = social?.userId ?: ""
            showLoading()
            try {
                val qy = dataManager.fetchB(map)
                hideLoading()
                if (qy.code == "SUCCESS") {
                    val socialAccounts = dataManager.cachedItemsI ?: ArrayList<UserProfile.SocialAccount>()
                    // Removes the cached element equal to social under SocialAccount's equality;
                    // if nothing matches, the list is saved again unchanged.
                    socialAccounts.remove(social)
                    dataManager.localToken = Gson().toJson(socialAccounts)
                    emit(1)
                }
            } catch (t: Throwable) {
                hideLoading()
                when ((t as? ApiException)?.code) {
                    "NOT_SUPPORT_UNLINK" -> {
                        emit(-1)
                    }
                    "INVALID_ACCOUNT" -> {
                        emit(-2)
                    }
                    else -> showError()
                }
            }
        }
    }

    fun updateTip(tip: Int) {
        showLoading()
        val map = HashMap<String, Any>()
        map["tips"] = tip
        launchRequest(viewModelScope,
            { dataManager.fetchPage(map) },
            {
                hideLoading()
                // The tip is stored locally only after the server accepts it; on failure tipSaved
                // fires with no value.
                dataManager.badgeCount = tip
                tipSaved.value = tip
            },
            null,
            {
                showError()
                tipSaved.call()
            })
    }

}
