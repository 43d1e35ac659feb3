package unnamed

import com.google.gson.Gson
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONObject

@Singleton
class RemoteDataSource @Inject constructor(
    private val appApi: ApiClientProvider,
    private val menuApi: ApiEndpointsProvider,
    private val gson: Gson,
    private val socket: ApiClient,
    private val dbSource: LocalStore
) {
    /**
     * This holder is static and mutable, so it is shared by every user of the class.
     */
    companion object {
        var instance: StateHolder? = null
    }

    suspend fun editPlace(map: HashMap<String, Any>): EditPlaceResponse = retryIO { appApi.editFavourite(getBaseUrlFromDataSource() + "/api/v3/favourite/edit_place",map) }
    suspend fun getReferralHistoryNew(map: HashMap<String, Any>): ReferHistoryResponse = retryIO { appApi.getReferralHistory(getTertiaryBaseUrlFromDataSource() + "/api/v1/report/app-referral-history",map) }
    /**
     * The full URL is supplied by the caller, so this call does not depend on any base URL read
     * from the local store.
     */
    suspend fun translate(to: String, input: String, translateUrl: String, fleetId: String, userId: String): TranslateResponse = retryIO { appApi.translate(translateUrl,to,input, fleetId, userId) }
    suspend fun editReferralCode(map: HashMap<String, Any>): ReferralCodeResponse = retryIO { appApi.editReferralCode(getBaseUrlFromDataSource() + "/api/v3/referral/edit_code",map) }
    suspend fun getRouteDetail(id: String, number:Int, tripType: String): IntercityRouteInfo = retryIO { appApi.getIntercityRoute(getBaseUrlFromDataSource() + "/api/v3/intercity/routes/$id", number, tripType) }
    suspend fun unlinkToSocial(map: HashMap<String, Any>): ApiResponse = retryIO { appApi.unlinkSocial(getBaseUrlFromDataSource() + "/api/v3/profile/unlink_social",map) }
    /**
     * Any::class.java is passed as the response type while the declared result is
     * ApiResult<Void>, so the payload is not read as a typed object.
     */
    suspend fun changePaymentMethod(json: JSONObject): ApiResult<Void> = socket.request("change_payment_method",json,
        Any::class.java)
    /**
     * This overload takes two ids and hits route-pricing, while the three-argument overload reads
     * one route by id.
     */
    suspend fun getRouteDetail(fromId: String, toId: String): IntercityRouteInfo = retryIO { appApi.getRoutePricing(getBaseUrlFromDataSource() + "/api/v3/intercity/route-pricing", fromId, toId) }
    suspend fun updateContact(map: HashMap<String, Any>): Any = retryIO { appApi.updateContact(getBaseUrlFromDataSource() + "/api/v3/emergency/update_contact",map) }
    /**
     * Unlike most HTTP calls here, this one is not wrapped in retryIO, so a failure reaches the
     * caller on the first attempt.
     */
    suspend fun getGeoLocations(map: HashMap<String, Any>): ServiceResponse  = appApi.getGeoLocations(getBaseUrlFromDataSource() + "/api/v2/distance/geoLocations", map)
    suspend fun getSosPhoneNumber(json: JSONObject): SosPhoneResponse  = socket.request("getSOSPhoneNumber",json,
        SosPhoneResponse::class.java)
    suspend fun updateCreditToken(json: JSONObject): CreditToken  = socket.request("updateCreditToken",json,
        CreditToken::class.java)
    suspend fun getAboutSetting(map: HashMap<String, Any>): AboutContentResponse = retryIO { appApi.getAboutContent(getBaseUrlFromDataSource() + "/api/v3/about/get_content", map) }
    /**
     * Every "/api/v2" and "/api/v3" path is appended to this value, so it must hold a scheme and
     * host with no trailing slash, or the built URL gets a doubled or missing separator.
     */
    fun getBaseUrlFromDataSource(): String {
        return dbSource.getFleetDisplayName()
    }
    suspend fun updateDestinationPsg(json: JSONObject): PsgUpdateResponse = socket.request("updateDestinationPsg",json,
        PsgUpdateResponse::class.java)
    suspend fun getAirlineFlightSchedules(json: JSONObject): FlightData = socket.request("airlineFlightSchedules",json,
        FlightData::class.java)
    /**
     * Base URLs are read from the store on every call, so a changed setting applies to the next
     * request without rebuilding this singleton.
     */
    fun getSecondaryBaseUrlFromDataSource(): String = dbSource.getTermsUrl()
    suspend fun updateDeviceToken(json: JSONObject): Any = socket.request("updateDeviceToken",json,
        Any::class.java)
    suspend fun getAttributes(map: HashMap<String,Any>?): Any = retryIO { menuApi.getAttributes(getSecondaryBaseUrlFromDataSource() + "/attribute",map) }
    fun getTertiaryBaseUrlFromDataSource(): String = dbSource.getMenuUrl()
    suspend fun updateExtraDestinationPsg(json: JSONObject): PsgUpdateResponse = socket.request("updateExtraDestinationPsg",json,
        PsgUpdateResponse::class.java)
    suspend fun getBanners(map: HashMap<String,Any>?): List<Banner> = retryIO { appApi.getBanners(getBaseUrlFromDataSource() + "/api/v3/setting/get_banner_ads",map) }
    suspend fun getShortLinkShare(map: HashMap<String, Any>): ShortLinkResponse = retryIO { appApi.getShortLinkShare(getBaseUrlFromDataSource() + "/api/v3/deeplink",map) }
}
