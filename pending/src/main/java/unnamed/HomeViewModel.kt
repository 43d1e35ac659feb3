package unnamed

import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.liveData
import com.google.android.gms.maps.model.LatLng
import javax.inject.Inject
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
