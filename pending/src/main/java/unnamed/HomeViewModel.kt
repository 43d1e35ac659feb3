package unnamed

import android.content.Context
import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.liveData
import com.google.android.gms.maps.model.LatLng
import javax.inject.Inject
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.flow

/**
 * View model of HomeActivity and its tabs. The requests themselves are in the HomeViewModel
 * extensions (vehicleNearFlow, walletInfoFlow, homeMerchantsFlow, pointInfoRequest, homeRequest).
 */
class HomeViewModel @Inject constructor() : BaseViewModel() {

    val isSignedIn: Boolean
        get() = repository.isSignedIn

    val isWalletOn: Boolean
        get() = repository.isWalletEnabled

    val sessionToken: String
        get() = repository.sessionToken.orEmpty()

    /** Points of the signed-in user; null when the request fails. */
    val pointInfo: LiveData<PointInfo?>
        get() = liveData { emit(networkBoundResource { pointInfoRequest() }) }

    /** The fleet's wallet settings (custom wallet name, top-up routes). */
    val routeSettings: WalletDetails?
        get() = repository.walletSettings

    /** The passenger's point program; isActive tells Flutter whether points are shown. */
    val paymentInfo: UserProfile.PointConfig?
        get() = repository.pointConfig

    /** The quests (events) setting: shown on the home when availableOnPax with a urlOfPax. */
    val paymentState: AppConfig.EventSetting?
        get() = repository.rewardInfo

    val brandName: String?
        get() = repository.cachedLabel

    /** The fleet's service settings (name, icon) by service key, for the Flutter service list. */
    val couponList: List<ServiceSetting>
        get() = repository.cachedMv

    /** The fleet's address format, for the short addresses on the booking cards. */
    val pendingCount: Int
        get() = repository.addressFormat()

    /** The transport form filter a notification opened the transport screen with. */
    var currentFilter: LocationSource? = null
        private set

    /** The home components of the fleet's home menu, null when the request fails. */
    val home: LiveData<Any?>
        get() = liveData {
            val homeId = Ref.ObjectRef<String>()
            homeId.element = repository.menuApi?.home.orEmpty()
            emit(networkBoundResource { homeRequest(homeId) })
        }

    fun setCurrentFilter(filter: LocationSource?) {
        currentFilter = filter
    }

    fun trackCampaign(campaignId: String) = callApiTrackNotify(campaignId)

    fun handleShare(shareModel: ShareModel, context: Context) = share(shareModel, context)

    fun showLoader() = showLoading()

    fun hideLoader() = hideLoading()

    /** The fleet's wallet currencies. */
    fun getCardList(): List<CurrencyItem>? = repository.cachedItems

    /** The currency code walletInfoFlow saved after the last successful wallet load. */
    fun getCurrencyCode(): String? = repository.countryCode

    /** update=false loads without showing the loader (the Flutter GET_WALLET_INFO call). */
    fun walletInfoLive(update: Boolean = true, currency: String? = null): LiveData<WalletInfo?> =
        flow { walletInfoFlow(update, currency, this) }.asLiveData()

    fun fetchVehiclesNear(latLng: LatLng): LiveData<FleetConfig?> =
        flow { vehicleNearFlow(latLng, this) }.asLiveData()

    /** The location is added to the caller's query map before it is sent. */
    @Suppress("UNCHECKED_CAST")
    fun loadQueriedData(queries: HashMap<String, Any?>, location: Location?): LiveData<HashMap<String?, Any?>?> =
        flow { homeMerchantsFlow(queries as HashMap<String?, Any?>, location, this) }.asLiveData()
}
