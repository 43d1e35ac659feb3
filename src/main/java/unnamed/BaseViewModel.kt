/*
 * Base for the app's view models. It holds an injected repository and exposes observable loading,
 * error, banner and places state. Banner fetches are throttled through counters and timestamps
 * read from and written to AppActivity2's static accessors. Other methods send the device token
 * and language, sync bookings, and build share links. The repository is lateinit, so it must be
 * injected before any method here runs. onCleared resets firstLoad, clears subscriptions and
 * releases the map provider.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.location.Location
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralvalix.pegasus.AppActivity2
import com.mivitra.ashevilletaxi.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.net.URLDecoder
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

abstract class BaseViewModel : ViewModel() {
    private val _placesResponse = LiveData2<PlacesResponse?>()
    val placesResponse: LiveData2<PlacesResponse?>
        get() = _placesResponse

    /**
     * Every accessor below returns this same instance; reading any of them before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var repository: DataRepositoryImpl

    // The other names the view models use for the repository.
    fun repository(): DataRepositoryImpl = repository

    fun dataRepository(): DataRepositoryImpl = repository

    val dataRepository: DataRepositoryImpl
        get() = repository

    /**
     * The property above already produces a JVM getter named getRepository, so this function needs
     * a different JVM name to avoid a clash.
     */
    @JvmName("repositoryAccessor")
    fun getRepository(): DataRepositoryImpl = repository

    val dataManager: DataRepositoryImpl
        get() = repository

    fun dataManager(): DataRepositoryImpl = repository

    private val disposables: CompositeDisposable = CompositeDisposable()

    private val _loadingState: LiveData2<Boolean> = LiveData2<Boolean>()
    val loadingState: LiveData2<Boolean>
        get() = _loadingState

    private val _errorState: LiveData2<Throwable> = LiveData2<Throwable>()
    val errorState: LiveData2<Throwable>
        get() = _errorState

    private val _bannerResults: LiveData2<List<Banner>> = LiveData2<List<Banner>>()
    val bannerResults: LiveData2<List<Banner>>
        get() = _bannerResults

    var firstLoad = true

    var mapProvider: MapProvider? = null

    fun showLoading() {
        _loadingState.value = true
    }

    fun hideLoading() {
        _loadingState.value = false
    }

    fun clearError() {
        _errorState.value = null
    }

    fun showProgress() = showLoading()

    fun hideProgress() = hideLoading()

    fun startLoading() = showLoading()

    fun stopLoading() = hideLoading()

    /** Ends the loading state and publishes the error (a generic one when none is given). */
    fun handleError(error: Throwable? = null) {
        hideLoading()
        // Observers always get a non-null Throwable here; a bare Exception stands in when the
        // caller passes none.
        _errorState.value = error ?: Exception()
    }

    fun showError(error: Throwable? = null) = handleError(error)

    /** Clears the published error before a new request. */
    fun reset() = clearError()

    /** Called by the fragment each time it resumes in its activity. */
    fun attach(context: Context) = onAttach(context)

    /**
     * onContextAttached runs before onInit, so subclasses can set context-dependent state first
     * and use it during init.
     */
    open fun onAttach(context: Context) {
        onContextAttached(context)
        onInit(context)
    }

    open fun onInit(context: Context) {}

    fun updateToken(token: String, isHuawei: Boolean = false) = updateDeviceToken(token, isHuawei)

    open fun onContextAttached(context: Context) {}

    @Throws(JSONException::class)
    open fun updateDeviceToken(token: String, isHuawei: Boolean = false) {
        val jsonBody = JSONObject()
        jsonBody.put("deviceToken", token)
        jsonBody.put("isHuawei", isHuawei)
        launchSafely(
            CoroutineScope(Dispatchers.IO),
            { repository.fetchF(jsonBody) },
        )
    }

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    override fun onCleared() {
        super.onCleared()
        // Set back to true so a later instance starts from a first-load state.
        firstLoad = true
        disposables.clear()
        if (mapProvider != null) mapProvider!!.release()
    }

    /**
     * If no config is cached, stopAfter and the delay are both 0, so a banner passes only while
     * its shown count is 0 or less. A null type always returns false.
     */
    fun canShowBanner(type: Banner.Type?): Boolean {
        val q = repository.cachedQ
        val stopAfter = if (q == null) 0 else q.stopDisplayBannerAfter
        // The repeat delay is configured either in minutes or in seconds
        val delayAfter =
            (if (q?.displayBannerAgainAfterType == "min") (q.displayBannerAgainAfter
                .toLong() * 60000) else (((if (q?.displayBannerAgainAfter == null) 0 else q.displayBannerAgainAfter)
                ?: 0).toLong() * 1000))
        val canShow: Boolean = when (type) {
            // The count must not exceed the limit, and the delay must have passed since the last
            // shown timestamp; HOME and OTHER keep separate counters.
            Banner.Type.HOME -> stopAfter >= AppActivity2.getHomeBannerCount() &&
                    System.currentTimeMillis() - AppActivity2.getHomeLastTimestamp() >= delayAfter

            Banner.Type.OTHER -> stopAfter >= AppActivity2.getOtherBannerCount() &&
                    System.currentTimeMillis() - AppActivity2.getOtherLastTimestamp() >= delayAfter

            else -> false
        }
        return canShow
    }

    fun callApiTrackNotify(id: String) {
        // userId and fleetId must both be in the cached map; if either is missing, the !! throws
        // before any request is made.
        val appData = repository!!.cachedMap
        val userId = appData["userId"]!!
        val fleetId = appData["fleetId"]!!
        val queries = HashMap<String, Any>()
        try {
            queries["campaignId"] = id
            queries["userId"] = userId
            queries["fleetId"] = fleetId
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        launchSafely(
            viewModelScope,
            { repository.fetchZ(queries) }, { })
    }

    fun canApply(applyTo: Banner.Type): Boolean {
        val canShow = canShowBanner(applyTo)
        // The throttle check must pass and the repository flag must also be set.
        return canShow && repository.isZ
    }

    /**
     * Returns whether the request was started, not whether it succeeded; the banner count only
     * grows on a successful fetch.
     */
    fun getBanners(applyTo: Banner.Type, currentLocation: Location?): Boolean {
        val canApply = canApply(applyTo)

        if (canApply) {
            val map = HashMap<String, Any>()
            if (currentLocation != null) {
                // The geo list puts longitude first, then latitude; with no location, the map is
                // sent empty.
                map["geo"] = listOf(
                    currentLocation.longitude,
                    currentLocation.latitude
                )
            }

            launchSafely(
                viewModelScope,
                { repository.fetchLists(map) },
                { banners ->
                    when (applyTo) {
                        Banner.Type.HOME -> AppActivity2.setHomeBannerCount(AppActivity2.getHomeBannerCount() + 1)
                        Banner.Type.OTHER -> AppActivity2.setOtherBannerCount(
                            AppActivity2.getOtherBannerCount() + 1
                        )

                        else -> {}
                    }

                    _bannerResults.value =
                        banners.filter { it.apply == applyTo && it.activate == true }
                })
        }
        return canApply
    }

    fun createMapProvider(
        context: Context,
        repository: DataRepositoryImpl
    ): MapProvider {
        // Created once and then reused, so later calls ignore the repository passed in; onCleared
        // releases it.
        if (mapProvider == null) {
            mapProvider = MapProvider(
                LocationHelper.getInstance(context).currentCountry(),
                repository.cachedRegion,
                repository.cachedZ,
                repository.cachedU,
                "android_v3_examplecab",
                repository.cachedArray3
            )
        }
        return mapProvider!!
    }

    val cachedA: String?
        get() = repository!!.cachedA

    // FoodViewModel has its own getFleetId() (the default fleet); this one keeps another JVM name
    @get:JvmName("getCachedFleetId")
    val fleetId: String?
        get() = repository!!.cachedZ

    /**
     * Builds the request from, and sends it through, the repository passed as the argument, not
     * the injected field.
     */
    fun getMapToken(repository: DataRepositoryImpl) {
        val jsonObject = ApiRequests.INSTANCE.buildDeviceTokenJson(
            repository.cachedDefault
        )

        launchSafely(
            viewModelScope,
            { repository.fetchP0(jsonObject) })
    }

    val cachedInt: Int
        get() = repository!!.cachedInt

    fun refreshAllBook(busProvider: ActivityNavigator?) {
        // Runs in its own IO scope, so it is not tied to viewModelScope's lifetime.
        CoroutineScope(Dispatchers.IO).launch {
            val book = mutableListOf<Book>()
            // Courier bookings are fetched first, then intercity ones. Each source clears its own
            // stored data only when it returned something.
            val courier = networkBoundResource { repository.fetchBooksRange2(1, 20) }
            if (!courier.isNullOrEmpty()) {
                repository.clearTokens()
                book.addAll(courier)
            }
            val intercity = networkBoundResource { repository.fetchBooksRange(1, 20) }
            if (!intercity.isNullOrEmpty()) {
                repository.clearSearch()
                book.addAll(intercity)
            }
            // Runs even when both fetches came back empty, so an empty list gets saved.
            repository.saveBooks(book)
            withContext(Dispatchers.Main) {
                if (busProvider != null) {
                    book.forEach { b ->
                        runCatching {
                            busProvider.post(
                                BookStatusEvent(b)
                            )
                        }
                    }
                }
            }
        }
    }


    fun getServiceIcon(type: String): String? {
        // Uses the first cached service whose keyName matches; returns null when nothing matches.
        val service = repository.cachedMv.firstOrNull { service -> service.keyName == type }
        return service?.icon
    }

    fun getServiceName(type: String): String? {
        val service = repository.cachedMv.firstOrNull { service -> service.keyName == type }
        return service?.name
    }

    fun getAvailableShortcuts(): List<AppShortcut?>? {
        val cachedOrders = repository!!.cachedOrders
        // Drops shortcuts whose available equals "drv"; returns null when nothing is cached.
        return cachedOrders?.filterNot { shortCut -> shortCut.available == "drv" }
    }

    fun currentUserId(): String? {
        return repository!!.userInfo?.userId
    }

    fun referralCode(): String? {
        val cw = repository.cachedCw
        // Returns null when no referral data is cached.
        return cw?.code
    }

    fun getFullName(): String {
        return String.format(
            "%s %s",
            repository.userInfo?.firstName,
            repository.userInfo?.lastName
        )
    }

    fun getPopupEvent(key: String): PopupEvent? {
        // Returns null both when no popup list is cached and when no entry has the key.
        return repository.cachedOu?.firstOrNull({ it.key == key })
    }

    fun pushLanguage(language: String) {
        val body = HashMap<String, Any?>()
        try {
            body["language"] = language
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        launchSafely(
            CoroutineScope(Dispatchers.IO),
            { repository.fetchZ0(body) }, { })
    }

    fun getShortLink(
        urlShare: String?,
        eventId: String?,
        type: String? = null,
        context: Context
    ) {
        val json: MutableMap<String, Any?> = HashMap()
        json["origin_url"] = urlShare ?: ""
        // A null or empty type falls back to "event"; missing url, event id and referral code are
        // sent as empty strings.
        if (type == null || type.isEmpty()) json["type"] = "event"
        else json["type"] = type
        json["eventId"] = eventId ?: ""
        json["referral_code"] = referralCode() ?: ""
        launchSafely(
            scope = viewModelScope,
            request = {
                repository.fetchH(json)
            },
            onError = { hideLoading() },
            onSuccess = { res ->
                hideLoading()
                shareText(res.short_url, context)
            }
        )
    }

    fun shareText(shortLink: String?, context: Context) {
        // A null or empty link is ignored, so no chooser opens.
        if (!shortLink.isNullOrEmpty()) {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "")
            shareIntent.putExtra(Intent.EXTRA_TEXT, shortLink)
            shareIntent.type = "text/plain"
            context.startActivity(
                Intent.createChooser(
                    shareIntent,
                    context.getString(R.string.share_via)
                )
            )
        }
    }

    fun share(shareModel: ShareModel, context: Context) {
        val urlShare = shareModel.urlShare
        val constVar = shareModel.constVar
        // Tokens are split on commas only and matched exactly; for example "FLEET_ID,USER_ID"
        // appends fleetId and then userId. A token with surrounding spaces falls into the else
        // branch and adds nothing.
        val arrayConst = constVar?.split(",")
        val shortLink = shareModel.isShortLink == "true"
        // The stored link is URL-decoded once before the parameters are appended.
        var finalShareLink = URLDecoder.decode(urlShare, "UTF-8").toString()
        arrayConst?.forEach { con ->
            when (con) {
                "USER_TYPE" -> {
                    finalShareLink += "&userType=driver"
                }

                "REFERRAL_CODE" -> {
                    finalShareLink += "&referralCode=${referralCode()}"
                }

                "FLEET_ID" -> {
                    finalShareLink += "&fleetId=${fleetId}"
                }

                "APP_ID" -> {
                    finalShareLink += "&appId=examplecab_p"
                }

                "APP_NAME" -> {
                    finalShareLink += "&appName=${context.getString(R.string.app_name)}"
                }

                "APP_TYPE" -> {
                    finalShareLink += "&appType=driver"
                }

                "USER_ID" -> {
                    finalShareLink += "&userId=${currentUserId()}"
                }

                else -> {}
            }
        }

        // When the model's flag is the string "true", the built link is first shortened through
        // getShortLink, which shares the result; otherwise it is shared as is.
        if (shortLink) {
            getShortLink(finalShareLink, null, null, context)
        } else {
            shareText(finalShareLink, context)
        }
    }
}
