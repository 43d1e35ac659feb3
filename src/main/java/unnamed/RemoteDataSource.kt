/*
 * Wraps the app's backend calls in suspend methods that use two transports: HTTP endpoints through
 * the AppApi and ApiClientFactory clients, and named events through the QUpSocketImpl event
 * client. Each HTTP URL is one of three bases plus a path. The bases are main, secondary (menu)
 * and tertiary (report), and each is read from LocalStore on every call, so a changed stored value
 * takes effect on the next request. Most HTTP calls run inside retryIO: on an "invalid_request"
 * error it starts refreshToken, waits two seconds and tries the call once more. referUser connects
 * the event client through setServer before it emits, while the other event methods emit without
 * connecting first.
 */
package unnamed

import retrofit2.HttpException

import android.location.Location
import com.facebook.AccessToken
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import io.socket.client.IO
import java.net.HttpURLConnection
import java.util.HashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject
import unnamed.SocketWrapper.ConnectionState
import unnamed.UserProfile.LoginProvider

/**
 * One instance is shared through injection. The refresh guard lives in the companion, so it is
 * shared across instances either way.
 */
@Singleton
class RemoteDataSource @Inject constructor(
    private val appApi: AppApi,
    private val menuApi: ApiClientFactory,
    val gson: Gson,
    private val apiClient: QUpSocketImpl,
    private val dbSource: LocalStore
) {
    // the pieces of this class name the same collaborators differently
    private val apiService get() = appApi
    /**
     * These are getters, not copies, so they return the injected objects on every access. Calls
     * through socket or apiClient reach the same event client, and calls through authRepository or
     * dbSource reach the same store.
     */
    private val socket get() = apiClient
    private val authRepository get() = dbSource

    // Base-URL names used across this class: MAIN, secondary (menu) and tertiary (report).
    private val baseUrl: String get() = getBaseUrlFromDataSource()
    @JvmName("mainBaseUrl")
    private fun getBaseUrl(): String = getBaseUrlFromDataSource()
    /**
     * Reads the main base from the instance passed in. Callers in this class pass this, so the
     * result equals getBaseUrl().
     */
    private fun getBaseUrl(source: RemoteDataSource): String = source.getBaseUrlFromDataSource()
    private val secondUrl: String get() = getSecondaryBaseUrlFromDataSource()
    private val secondaryBaseUrl: String get() = getSecondaryBaseUrlFromDataSource()
    @JvmName("menuBaseUrl")
    private fun getSecondaryBaseUrl(): String = getSecondaryBaseUrlFromDataSource()
    private val tertiaryUrl: String get() = getTertiaryBaseUrlFromDataSource()
    private val tertiaryBaseUrl: String get() = getTertiaryBaseUrlFromDataSource()
    @JvmName("reportBaseUrl")
    private fun getTertiaryBaseUrl(): String = getTertiaryBaseUrlFromDataSource()
    private fun getTertiaryBaseUrl(source: RemoteDataSource): String = source.getTertiaryBaseUrlFromDataSource()
    /**
     * Returns the passed instance's AppApi. Used with this, it is the same client as appApi.
     */
    private fun getAppApi(source: RemoteDataSource): AppApi = source.appApi

    companion object {
        const val SOCKET_REFER = "refer_user"
        private const val SOCKET_GET_TRACKING = "getTrackingDrv"
        private const val SOCKET_CANCEL_AMOUNT = "getCancelAmount"
        private const val SOCKET_EDIT_PROFILE = "editProfile"
        private const val SOCKET_UPDATE_SHARE_LOCATION = "updateShareLocation"
        private const val SOCKET_EDIT_NOTE_BOOKING = "editNoteBooking"
        private const val SOCKET_PAX_EDIT_BOOKING = "paxEditBooking"
        /**
         * Holds the OAuth token job started by refreshToken. While that job is active,
         * refreshToken returns without launching anything. Being in the companion, it is shared by
         * every RemoteDataSource object.
         */
        private var instance: Job? = null
    }


    suspend fun editPlace(map: HashMap<String, Any>): EditPlaceResponse = retryIO { appApi.editFavourite(getBaseUrlFromDataSource() + "/api/v3/favourite/edit_place",map) }
    /**
     * Uses the tertiary (report) base, unlike its neighbours, which use the main base.
     */
    suspend fun getReferralHistoryNew(map: HashMap<String, Any>): ReferHistoryResponse = retryIO { appApi.getReferralHistory(getTertiaryBaseUrlFromDataSource() + "/api/v1/report/app-referral-history",map) }
    /**
     * The target URL comes from the caller rather than from a stored base, so this request does
     * not follow fleet base changes.
     */
    suspend fun translate(to: String, input: String, translateUrl: String, fleetId: String, userId: String): TranslateResponse = retryIO { appApi.translate(translateUrl,to,input, fleetId, userId) }
    suspend fun editReferralCode(map: HashMap<String, Any>): ReferralCodeResponse = retryIO { appApi.editReferralCode(getBaseUrlFromDataSource() + "/api/v3/referral/edit_code",map) }
    /**
     * The route id goes into the path. For example, id "42" gives main base +
     * "/api/v3/intercity/routes/42", with number and tripType passed as separate arguments.
     */
    suspend fun getRouteDetail(id: String, number:Int, tripType: String): IntercityRouteInfo = retryIO { appApi.getIntercityRoute(getBaseUrlFromDataSource() + "/api/v3/intercity/routes/$id", number, tripType) }
    suspend fun unlinkToSocial(map: HashMap<String, Any>): ApiResponse = retryIO { appApi.unlinkSocial(getBaseUrlFromDataSource() + "/api/v3/profile/unlink_social",map) }
    /**
     * Any::class.java is passed as the response type while the declared result is
     * ApiResult<Void>, so the payload is not read as a typed object.
     */
    suspend fun changePaymentMethod(json: JSONObject): ApiResult<Void> = socket.request("change_payment_method",json,
        ApiResult::class.java)
    /**
     * Same name as the three-argument version but a different endpoint: this one asks
     * route-pricing for a pair of ids.
     */
    suspend fun getRouteDetail(fromId: String, toId: String): IntercityRouteInfo = retryIO { appApi.getRoutePricing(getBaseUrlFromDataSource() + "/api/v3/intercity/route-pricing", fromId, toId) }
    suspend fun updateContact(map: HashMap<String, Any>): Any = retryIO { appApi.updateContact(getBaseUrlFromDataSource() + "/api/v3/emergency/update_contact",map) }
    /**
     * Not wrapped in retryIO, so an HTTP error reaches the caller as the raw HttpException and no
     * token refresh is tried.
     */
    suspend fun getGeoLocations(map: HashMap<String, Any>): ServiceResponse  = appApi.getGeoLocations(getBaseUrlFromDataSource() + "/api/v2/distance/geoLocations", map)
    suspend fun getSosPhoneNumber(json: JSONObject): SosPhoneResponse  = socket.request("getSOSPhoneNumber",json,
        SosPhoneResponse::class.java)
    suspend fun updateCreditToken(json: JSONObject): CreditToken  = socket.request("updateCreditToken",json,
        CreditToken::class.java)
    suspend fun getAboutSetting(map: HashMap<String, Any>): AboutContentResponse = retryIO { appApi.getAboutContent(getBaseUrlFromDataSource() + "/api/v3/about/get_content", map) }
    /**
     * The main base is whatever LocalStore.getFleetDisplayName returns, read fresh on each call.
     * No separator is added before paths such as "/api/v3/...", so a stored value ending in a
     * slash yields a double slash.
     */
    fun getBaseUrlFromDataSource(): String {
        return dbSource.getFleetDisplayName()
    }
    suspend fun updateDestinationPsg(json: JSONObject): PsgUpdateResponse = socket.request("updateDestinationPsg",json,
        PsgUpdateResponse::class.java)
    suspend fun getAirlineFlightSchedules(json: JSONObject): FlightData = socket.request("airlineFlightSchedules",json,
        FlightData::class.java)
    /**
     * The secondary base comes from LocalStore.getTermsUrl. Only the menuApi and menu-style
     * endpoints below build on it.
     */
    fun getSecondaryBaseUrlFromDataSource(): String = dbSource.getTermsUrl()
    suspend fun updateDeviceToken(json: JSONObject): Any = socket.request("updateDeviceToken",json,
        Any::class.java)
    /**
     * A null map is passed through as is; fetchAs, by contrast, swaps null for an empty map.
     */
    suspend fun getAttributes(map: HashMap<String,Any>?): Any = retryIO { menuApi.getAttributes(getSecondaryBaseUrlFromDataSource() + "/attribute",map) }
    /**
     * The tertiary base comes from LocalStore.getReportUrl and prefixes the "/api/v1/report/..."
     * and "/api/v1/object/..." paths.
     */
    fun getTertiaryBaseUrlFromDataSource(): String = dbSource.getReportUrl()
    suspend fun updateExtraDestinationPsg(json: JSONObject): PsgUpdateResponse = socket.request("updateExtraDestinationPsg",json,
        PsgUpdateResponse::class.java)
    suspend fun getBanners(map: HashMap<String,Any>?): List<@JvmSuppressWildcards Banner> = retryIO { appApi.getBanners(getBaseUrlFromDataSource() + "/api/v3/setting/get_banner_ads",map) }
    suspend fun getShortLinkShare(map: HashMap<String, Any>): ShortLinkResponse = retryIO { appApi.getShortLinkShare(getBaseUrlFromDataSource() + "/api/v3/deeplink",map) }


    /**
     * True only in the CONNECTING state. A connected client returns false here and true from
     * isConnected.
     */
    fun isConnecting(): Boolean {
        return apiClient.state == ConnectionState.CONNECTING
    }

    fun isConnected(): Boolean {
        return apiClient.isConnected()
    }

    /**
     * Sends the event with the JSON payload and names the class that the reply is parsed into.
     */
    suspend fun editProfile(json: JSONObject): EditProfileResponse {
        return apiClient.emitAsync(
            SOCKET_EDIT_PROFILE,
            json,
            EditProfileResponse::class.java
        )
    }

    suspend fun editNoteBooking(json: JSONObject): NoteEvent {
        return apiClient.emitAsync(
            SOCKET_EDIT_NOTE_BOOKING,
            json,
            NoteEvent::class.java
        )
    }

    suspend fun updateShareLocation(json: JSONObject): UpdateShareLocationResponse {
        return apiClient.emitAsync(
            SOCKET_UPDATE_SHARE_LOCATION,
            json,
            UpdateShareLocationResponse::class.java
        )
    }

    /**
     * Connects to the main base first; if the client is already connected, setServer keeps the
     * existing connection whatever server it points at. The event then goes out through
     * emitAsyncBypass instead of emitAsync.
     */
    suspend fun referUser(json: JSONObject): ReferralPhoneResponse {
        setServer(getBaseUrlFromDataSource())
        return apiClient.emitAsyncBypass(
            SOCKET_REFER,
            json,
            ReferralPhoneResponse::class.java,
        )
    }

    /**
     * Uses the emitAsyncNoTimeout variant, whereas most other event calls here use emitAsync.
     */
    suspend fun getTrackingDrv(json: JSONObject): TrackingDrvResponse {
        return apiClient.emitAsyncNoTimeout(
            SOCKET_GET_TRACKING,
            json,
            TrackingDrvResponse::class.java
        )
    }

    // The booking checks and the booking itself; the reply is read by BookingVerifier's deserializer.
    suspend fun validBook(json: JSONObject): BookingVerifier =
        apiClient.emitAsync("validBook", json, BookingVerifier::class.java)

    /**
     * Same reply type and call as validBook; only the event name differs.
     */
    suspend fun requestBook(json: JSONObject): BookingVerifier =
        apiClient.emitAsync("requestBook", json, BookingVerifier::class.java)

    suspend fun getCancelAmount(json: JSONObject): CancelAmountResponse {
        return apiClient.emitAsync(SOCKET_CANCEL_AMOUNT, json, CancelAmountResponse::class.java)
    }

    suspend fun paxEditBooking(json: JSONObject): PaxEditResponse {
        return apiClient.emitAsync(SOCKET_PAX_EDIT_BOOKING, json, PaxEditResponse::class.java)
    }

    suspend fun getContacts(): ContactsResponse {
        return retryIO { apiService.getEmergencyContacts(getBaseUrl() + "/api/v3/emergency/get_contacts") }
    }

    suspend fun getTicketDetailFromServer(queries: HashMap<String, Any?>): ReceiptResponse = retryIO {
        apiService.getTicket(getBaseUrl() + "/api/v3/payment/get_ticket", queries)
    }

    suspend fun updateTipBookRemote(queries: HashMap<String, Any?>): FareResponse {
        return retryIO { apiService.updateTip(getBaseUrl() + "/api/v3/booking/update_tip", queries) }
    }

    suspend fun getBonusTopUp(queries: HashMap<String, Any?>): BonusTopUpResponse {
        return retryIO { apiService.checkBonusTopUp(getBaseUrl() + "/api/v3/check_bonus_top_up", queries) }
    }

    suspend fun getClientSecret(queries: HashMap<String, Any?>): ClientSecretResponse {
        return retryIO { apiService.getClientSecret(getBaseUrl() + "/api/v3/payment/get_client_secret", queries) }
    }

    suspend fun getTravelerInfo(): TripInfo =
        retryIO { apiService.getTraveler(getBaseUrl() + "/api/v3/corporate/traveler") }

    suspend fun uploadSuperHelperImages(part: MultipartBody.Part, body: RequestBody): List<String> {
        return apiService.uploadSuperHelperImages(getBaseUrlFromDataSource() + "/api/v3/super-helper/upload", part, body)
    }

    suspend fun uploadDocument(part: MultipartBody.Part, body: RequestBody): UploadDocumentResponse {
        return apiService.uploadDocument(getBaseUrlFromDataSource() + "/api/v3/user/upload_document", part, body)
    }

    // Facebook users authenticate with their social token, everyone else with the device token.
    suspend fun requestAppToken(map: HashMap<String, Any?>): AppTokenResponse {
        // With no stored user, the map is sent unchanged: no grant type and no client credentials
        // are added.
        val loginInfo = authRepository.getUserInfo()
        if (loginInfo != null) {
            // Facebook users send a social_token grant. The token is the current Facebook SDK
            // access token, or "" when there is none.
            if (loginInfo.provider == LoginProvider.FaceBook.value) {
                map["grant_type"] = "social_token"
                map["social_provider"] = LoginProvider.FaceBook.value
                map["social_id"] = loginInfo.socialUserId ?: ""
                map["social_token"] = AccessToken.getCurrentAccessToken()?.token ?: ""
            } else {
                // Any other provider sends a device_token grant with the stored imei, or "" when
                // it is null. A nested phone map such as {number, country} is added only when
                // phoneFormat is present.
                map["grant_type"] = "device_token"
                map["device_token"] = loginInfo.imei ?: ""
                val phoneFormat = loginInfo.phoneFormat
                if (phoneFormat != null) {
                    val phone = HashMap<String, Any?>()
                    phone["number"] = phoneFormat.number
                    phone["country"] = phoneFormat.country
                    map["phone"] = phone
                }
            }
            // The client id is derived from the user's fleetId.
            val clientId = ApiRequests.INSTANCE.getClientId(loginInfo.fleetId)
            // Only index 1 of the saved credentials is read, so the collection must hold at least
            // two entries or the lookup throws.
            val savedCredentials = authRepository.getSavedClientCredentials()
            // Fall back to the generated secret when none is stored.
            val clientSecret = if (savedCredentials[1].isNullOrEmpty()) {
                ApiRequests.INSTANCE.getClientSecret(clientId)
            } else {
                // Not null here, because the isNullOrEmpty check above was false.
                savedCredentials[1]!!
            }
            map["client_id"] = clientId
            map["client_secret"] = clientSecret
        }
        // Called outside retryIO, so an invalid_request reply here is thrown as the raw
        // HttpException. It does not start another refreshToken, which itself reaches this method
        // through fetchOauthToken.
        return apiService.getAppToken(getBaseUrlFromDataSource() + "/oauth/app/token", map)
    }

    /**
     * The server base comes from the caller, not from the stored main base.
     */
    suspend fun updateKeyReferralEdited(queries: HashMap<String, Any?>, server: String): ReferralCode {
        return retryIO { apiService.updateReferralEditedCode(server + "/api/v3/referral/edited_code", queries) }
    }

    /**
     * The reply is returned as an untyped Gson JsonElement for the caller to read.
     */
    suspend fun getCarPrice(queries: HashMap<String, Any?>): JsonElement {
        return retryIO { apiService.getCarPriceInfo(getBaseUrl() + "/api/v3/car_type/price_info", queries) }
    }

    suspend fun getChangeDesETA(queries: HashMap<String, Any?>): ChangeDestinationEtaResponse {
        return retryIO { apiService.getEtaFareWithBooking(getBaseUrl() + "/api/v3/eta/eta_fare_with_booking", queries) }
    }

    /**
     * Report endpoint, so it uses the tertiary base.
     */
    suspend fun getTransactionHistory(queries: HashMap<String, Any?>): TransactionHistoryResponse {
        return retryIO {
            apiService.getTransactionHistory(getTertiaryBaseUrl() + "/api/v1/report/pax-transaction-history", queries)
        }
    }

    /**
     * The fleet id goes as its own argument, not inside a query map.
     */
    suspend fun getValueDefault(fleetID: String): DefaultTopUpValueResponse {
        return retryIO { apiService.getDefaultTopUpValue(getBaseUrl() + "/api/setting/default_value_topup", fleetID) }
    }



    /**
     * The return type is inferred from fetchPaxWallet; the getPaxWallet forwarder declares it as
     * WalletInfo.
     */
    suspend fun getWalletInfo(queries: HashMap<String, Any>) = retryIO {
        with(apiService) {
            fetchPaxWallet("$baseUrl/api/v3/get_pax_wallet", queries)
        }
    }

    /**
     * Uses emitWithAck rather than emitAsync and parses the reply as a DestinationEvent.
     */
    suspend fun getFleetInfo(payload: JSONObject): DestinationEvent {
        return apiClient.emitWithAck("getFleetInfo", payload, DestinationEvent::class.java)
    }


    suspend fun updateTipToServer(queries: HashMap<String, Any>): Any = retryIO {
        with(apiService) {
            fetchTipUpdate("$baseUrl/api/v3/user/update_tips", queries)
        }
    }

    /**
     * The platform is fixed to "android"; no retryIO, so HTTP errors reach the caller unconverted.
     */
    suspend fun getSocialMedia(platform: String): ContentShareResponse {
        val url = "${getBaseUrlFromDataSource()}/api/setting/socialmedia"
        return apiService.fetchSocialMedia(url, platform, "android")
    }

    suspend fun linkToSocial(queries: HashMap<String, Any>) = retryIO {
        with(apiService) {
            fetchLinkSocial("$baseUrl/api/v3/profile/link_social", queries)
        }
    }

    suspend fun uploadDeliveryPhoto(file: MultipartBody.Part, request: RequestBody) : List<String> {
        return apiService.uploadFile(getBaseUrlFromDataSource() + "/api/v3/delivery/upload", file, request)
    }

    /**
     * Arguments go out in the order fleetId, promo, code, "passenger", amount, which differs from
     * this method's own parameter order.
     */
    suspend fun getContentShareReferral(fleetId: String, promo: String, amount: String, code: String, server: String) = retryIO {
        with(apiService) {
            fetchReferralSocial(server+"/api/setting/referral_social", fleetId, promo, code, "passenger", amount)
        }
    }

    /**
     * Sends an empty JSON payload; the event name alone selects the request.
     */
    suspend fun listPromos(): PromoListResponse {
        return apiClient.request("listPromos", JSONObject(),
            PromoListResponse::class.java)
    }


    /**
     * uploadChatFile takes the description before the file part, the reverse of this method's
     * parameters.
     */
    suspend fun uploadImageChat(part: MultipartBody.Part, description: RequestBody): List<String> = retryIO {
        with(apiService) {
            uploadChatFile("$baseUrl/api/v3/chat/upload", description, part)
        }
    }


    /**
     * Asks for driver details through the "drvInfo" event request.
     */
    suspend fun getDriverInfo(payload: JSONObject): DriverUpdateEvent {
        return apiClient.request("drvInfo", payload, DriverUpdateEvent::class.java)
    }

    suspend fun loadMessage(bookId: String) = retryIO {
        with(apiService) {
            fetchChatLog("$baseUrl/api/v3/logchat", bookId)
        }
    }

    /**
     * isLinked true posts to verify_phone and false posts to link_phone. Both use the same query
     * map and the retry wrapper.
     */
    suspend fun verifyPhoneNumber(queries: HashMap<String, Any>, isLinked: Boolean) = if (isLinked) retryIO {
        with(apiService) {
            postPhoneRequest("$baseUrl/api/v3/profile/verify_phone", queries)
        }
    } else retryIO {
        with(apiService) {
            postPhoneRequest("$baseUrl/api/v3/profile/link_phone", queries)
        }
    }

    suspend fun getETA(queries: HashMap<String, Any>) = retryIO {
        with(apiService) {
            fetchEtaFares("$baseUrl/api/v3/eta/eta_fare_multi_cartype", queries)
        }
    }

    /**
     * Sends the level string as is to the main base; no retry or error conversion.
     */
    suspend fun sendLogLevel(level: String): LogLevelResponse {
        val url = "${getBaseUrlFromDataSource()}/api/log_level"
        return apiService.postLogLevel(url, level)
    }

    suspend fun getETADelivery(queries: HashMap<String, Any>) = retryIO {
        with(apiService) {
            fetchDeliveryEta("$baseUrl/api/v3/eta/delivery", queries)
        }
    }

    /**
     * The scope is created per call and not stored, so the launch cannot be cancelled from here.
     * The method returns at once, and register reports the outcome through the listener, which may
     * be null.
     */
    fun login(queries: JSONObject, listener: ResponseData.ResponseCallback?) {
        // Runs the login request in the background; the result goes to the listener.
        kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.IO).launch {
            apiClient.register(queries, listener)
        }
    }

    suspend fun getFaceMaskAuthSetting(queries: HashMap<String, Any>) = retryIO {
        with(apiService) {
            fetchFaceMaskSetting("$baseUrl/api/v3/setting/facemask", queries)
        }
    }

    suspend fun logout(payload: JSONObject): Any {
        return apiClient.request("logout", payload, Any::class.java)
    }

    /**
     * The "rq" event returns a ride quote.
     */
    suspend fun getRideQuote(payload: JSONObject): RideQuoteResponse {
        return apiClient.request("rq", payload,
            RideQuoteResponse::class.java)
    }


    suspend fun getPaxGroups(): List<@JvmSuppressWildcards FleetItem> {
        // Sends a fixed app-name string and the platform "android" instead of caller-supplied
        // values.
        return apiService.fetchPaxGroups(getBaseUrlFromDataSource() + "/api/setting/getPaxGroupByAppName",
            "ashevilletaxi_p",
            "android"
        )
    }




    suspend fun getOtherApps(queries: HashMap<String, Any>) =
        retryIO {
            appApi.getOtherApps(
                baseUrl + "/api/v3/setting/other_apps",
                queries
            )
        }

    /**
     * For example, homeId "7" gives secondary base + "/home/7", with currencyISO passed as a
     * separate argument.
     */
    suspend fun getHomeComponent(homeId: String, currencyISO: String) =
        retryIO {
            menuApi.get(secondUrl + "/home/" + homeId, currencyISO)
        }

    suspend fun payOutstandingReceipt(queries: HashMap<String, Any>) =
        retryIO {
            appApi.payOutstanding(
                "${baseUrl}/api/v3/payment/pay_outstanding",
                queries
            )
        }

    suspend fun getHomeMerchants(queries: HashMap<String, Any>) = retryIO {
        menuApi.get(
            secondUrl + "/merchant/home",
            queries
        )
    }

    suspend fun pushLanguage(queries: HashMap<String, Any>) = retryIO {
        appApi.updateLanguage(
            "${baseUrl}/api/v3/setting/update_language",
            queries
        )
    }

    /**
     * The content id is part of the path under the tertiary base's object API, for example
     * ".../InboxContent/abc".
     */
    suspend fun getInboxDetail(contentId: String) =
        retryIO {
            appApi.get(
                "$tertiaryUrl/api/v1/object/InboxContent/$contentId"
            )
        }

    suspend fun rating(queries: HashMap<String, Any>): PaymentResultEvent =
        retryIO {
            appApi.rate(
                "${baseUrl}/api/v3/rating",
                queries
            )
        }

    suspend fun getInboxUnRead(queries: HashMap<String, Any>) = retryIO {
        appApi.getInboxNotification("$tertiaryUrl/api/v1/report/inbox-notification", queries)
    }

    /**
     * Marks inbox items read through an event request rather than HTTP.
     */
    suspend fun readInbox(body: JSONObject): Any =
        apiClient.request(
            "readInbox",
            body,
            Any::class.java
        )

    /**
     * The geo string is sent as a plain argument to the main base's zone lookup.
     */
    suspend fun getIntercityZoneName(geo: String) = retryIO {
        appApi.get(
            "$baseUrl/api/v3/intercity/getzonebygeo",
            geo
        )
    }

    suspend fun redeemPoint(queries: HashMap<String, Any>): PromoResponse = retryIO {
        appApi.redeemPoints(
            "$baseUrl/api/points/redeem",
            queries
        )
    }

    /**
     * The url parameter is the request body being reported. The request itself always goes to main
     * base + "/api/v2/trackURL".
     */
    suspend fun trackUrl(url: String): TrackUrlResponse {
        return appApi.post(
            url = getBaseUrlFromDataSource() + "/api/v2/trackURL",
            body = url
        )
    }

    fun refreshToken(queries: HashMap<String, Any>) {
        // Guard against overlap: while the stored token job is still active, a second call
        // launches neither coroutine below.
        if (instance?.isActive == true) return
        // launchSafely on Main starts a getTokenMapProvider event whose payload is built from the
        // stored session id. This job is not stored, so the guard above does not track it.
        CoroutineScope(Dispatchers.Main).launchSafely(
            {
                getTokenMapProvider(ApiRequests.INSTANCE.buildDeviceTokenJson(dbSource.getSessionId()))
            })

        // Only this OAuth job is kept in instance. On success, the token reply is serialized with
        // a new Gson and handed to saveAddition.
        instance = CoroutineScope(Dispatchers.Main).launchSafely(
            {
                fetchOauthToken(HashMap())
            },
            onSuccess = { tokenResponse ->
                val addition = Gson().toJson(tokenResponse)
                dbSource.saveAddition(addition)
            }
        )
    }

    /** The OAuth app token request of [refreshToken]. */
    private suspend fun fetchOauthToken(map: HashMap<String, Any?>): AppTokenResponse = requestAppToken(map)

    /**
     * appApi.getList takes limit before page, the reverse of this method's parameters.
     */
    suspend fun getListBookings(page: Int, limit: Int) =
        retryIO {
            appApi.getList(
                baseUrl + "/api/v3/bookings",
                limit,
                page
            )
        }



    /* ---------- Account ---------- */

    suspend fun registerTraveler(queries: HashMap<String, Any>): TripInfo {
        return retryIO {
            // getAppApi(this) and getBaseUrl(this) resolve to appApi and the main base, the same
            // targets as the direct calls elsewhere.
            getAppApi(this).post(getBaseUrl(this) + "/api/v3/corporate/register_traveler", queries)
        }
    }

    /**
     * Fetches the card list through the event client's post call.
     */
    suspend fun getListCard(json: JSONObject): CardListResponse =
        apiClient.post("getListCard", json, CardListResponse::class.java)

    suspend fun checkCompanyAvailable(queries: HashMap<String, Any>): SessionAccount {
        // Not wrapped in retryIO, so an HTTP error here is neither converted nor retried.
        return appApi.postForAccount(getBaseUrlFromDataSource() + "/api/v3/corporate/check_company_available", queries)
    }

    suspend fun removeCorporateInfo(queries: HashMap<String, Any>): retrofit2.Response<Void> {
        return retryIO {
            // Returns the raw response, so the caller reads the status code itself.
            getAppApi(this).postEmpty(getBaseUrl(this) + "/api/v3/corporate/remove_traveler", queries)
        }
    }

    /* ---------- Emergency contacts ---------- */

    suspend fun addContact(queries: HashMap<String, Any>): Any? {
        return retryIO {
            getAppApi(this).postJson(getBaseUrl(this) + "/api/v3/emergency/add_contact", queries)
        }
    }

    suspend fun removeContact(queries: HashMap<String, Any>): Any? {
        return retryIO {
            // Removal is sent through get, with the queries as arguments.
            getAppApi(this).get(getBaseUrl(this) + "/api/v3/emergency/remove_contact", queries)
        }
    }

    /* ---------- Favourite places ---------- */

    suspend fun addPlace(queries: HashMap<String, Any>): PlaceResponse {
        return retryIO {
            // Sends the place as a form post to the main base.
            getAppApi(this).postForm(getBaseUrl(this) + "/api/v3/favourite/add_place", queries)
        }
    }

    suspend fun removePlace(queries: HashMap<String, Any>): Any? {
        return retryIO {
            // Removal uses the delete call with the same query map.
            getAppApi(this).delete(getBaseUrl(this) + "/api/v3/favourite/remove_place", queries)
        }
    }

    /* ---------- Intercity/delivery ---------- */

    suspend fun getListIntercity(page: Int, limit: Int ): List<Book> {
        return retryIO {
            // Limit is passed before page, as in getListBookings.
            getAppApi(this).getPage(getBaseUrl(this) + "/api/v3/intercity/bookings", limit, page)
        }
    }

    suspend fun getListIntercityHistory(queries: HashMap<String, Any>): HistoryResult {
        return retryIO {
            // Same report path and tertiary base as getListReceipt and getListOrderHistory.
            getAppApi(this).queryTickets(getTertiaryBaseUrl(this) + "/api/v1/report/list-tickets-by-passenger-and-status", queries)
        }
    }

    suspend fun getListOrderDelivery(page: Int, limit: Int ): List<Book> {
        return retryIO {
            getAppApi(this).getDeliveryPage(getBaseUrl(this) + "/api/v3/delivery/bookings", limit, page)
        }
    }

    /* ---------- Dispatch / promotion (JSON) ---------- */

    suspend fun sendRequest(json: JSONObject, allowNearby: Boolean): VehicleNearResult {
        // The same "re" event goes through post when nearby vehicles are allowed and through get
        // otherwise.
        return if (allowNearby) {
            apiClient.post("re", json, VehicleNearResult::class.java)
        } else {
            apiClient.get("re", json, VehicleNearResult::class.java)
        }
    }

    suspend fun retryDispatch(json: JSONObject): DispatchResponse =
        apiClient.post("retryDispatch", json, DispatchResponse::class.java)

    suspend fun checkPromotion(json: JSONObject): PromoResponse =
        apiClient.post("checkPromotion", json, PromoResponse::class.java)

    /**
     * Identical to checkPromotion: same event, payload and reply type.
     */
    suspend fun checkPromotionFromServer(json: JSONObject): PromoResponse =
        apiClient.post("checkPromotion", json, PromoResponse::class.java)

    /* ---------- Ratings / inbox ---------- */

    suspend fun remindRatingBooking(): ForceRateResponse =
        apiClient.get("remindRatingBooking", JSONObject(), ForceRateResponse::class.java)

    suspend fun getListInbox(queries: HashMap<String, Any>): InboxResponse {
        return retryIO {
            // Reads the inbox from the tertiary base's report API.
            getAppApi(this).queryInbox(getTertiaryBaseUrl(this) + "/api/v1/report/get-inbox-app", queries)
        }
    }

    /* ---------- Retry helper ---------- */

    // Runs the block; on an HTTP error that maps to "invalid_request" it calls refreshToken,
    // waits two seconds and runs the block a second time. Other HTTP errors are converted.
    suspend fun <T> retryIO(block: suspend () -> T): T {
        try {
            // First attempt. Its result is returned directly when no error occurs.
            return (block())
        } catch (e: Throwable) {
            // Any throwable other than an HttpException, such as an I/O or cancellation error, is
            // rethrown unchanged with no retry.
            if (e !is HttpException) {
                throw e
            }
            val error = ApiException.fromThrowable(e)
            // Continues only for an ApiException whose error is "invalid_request". For example, an
            // HTTP error converting to some other error code is thrown at once.
            if (error !is ApiException || error.error != "invalid_request") {
                throw error
            }
            // refreshToken is not suspending and only launches coroutines, so the two-second delay
            // gives the token request time to finish. If a refresh is already active, nothing new
            // starts and this call only waits.
            refreshToken(HashMap<String, Any>())
            delay(2000)
        }
        try {
            // Second and last attempt; the block runs at most twice. A request that reached the
            // server the first time is therefore sent again.
            return (block())
        } catch (e: Throwable) {
            if (e !is HttpException) {
                throw e
            }
            // Any HTTP error now is converted and thrown, including a second invalid_request, so
            // no further refresh is started.
            throw ApiException.fromThrowable(e)
        }
    }


    suspend fun getListOutStandingReceipt(queries: HashMap<String, Any>): OutstandingResponse = retryIO {
        apiService.getOutstandingTickets(
            "${baseUrl}/api/v3/payment/get_outstanding_ticket",
            queries
        )
    }

    suspend fun getListReceipt(queries: HashMap<String, Any>): HistoryResult = retryIO {
        apiService.getPassengerTickets(
            "${tertiaryBaseUrl}/api/v1/report/list-tickets-by-passenger-and-status",
            queries
        )
    }

    /**
     * Same endpoint and call as getListReceipt; only the method name differs.
     */
    suspend fun getListOrderHistory(queries: HashMap<String, Any>): HistoryResult = retryIO {
        apiService.getPassengerTickets(
            "${tertiaryBaseUrl}/api/v1/report/list-tickets-by-passenger-and-status",
            queries
        )
    }

    suspend fun checkBookStatus(queries: HashMap<String, Any>): CheckBookResponse = retryIO {
        apiService.getBookingInfo("${baseUrl}/api/v3/booking/get_info", queries)
    }

    suspend fun sendSms(queries: HashMap<String, Any>): Any = retryIO {
        apiService.postSms("${baseUrl}/api/v3/emergency/send_sms", queries)
    }

    suspend fun searchPromo(code: String): List<CityInfo> = retryIO {
        apiService.getPromoByCode("${baseUrl}/api/v3/promotion/search", code)
    }

    /**
     * Departure and arrival go as separate arguments to the main base's search-routes endpoint.
     */
    suspend fun searchRoute(departure: String, arrival: String): List<@JvmSuppressWildcards ScheduleInfo> =
        retryIO {
            apiService.searchRoutes(
                "${baseUrl}/api/v3/intercity/search-routes",
                departure,
                arrival
            )
        }

    suspend fun search3rdLocation(
        keyword: CharSequence,
        placeType: String
    ): List<PlaceGroup> {
        val json = JSONObject()
        // If a put fails, the stack trace is printed and the event is still sent with whatever
        // keys were set.
        try {
            json.put("str", keyword)
            json.put("placeType", placeType)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Goes through the event client rather than HTTP; the TypeToken keeps the List element
        // type so the reply parses as PlaceGroup items.
        return apiClient.emitAsync(
            "search3rdLocation",
            json,
            object : TypeToken<List<PlaceGroup>>() {}.type
        )
    }

    suspend fun getMenu(
        id: String,
        currencyISO: String
    ): MenuResponse = retryIO {
        // Same URL as getMenuFeed, but read through getMenu into a MenuResponse instead of a plain
        // map.
        val url = "${secondaryBaseUrl}/menu/${id}"
        menuApi.getMenu(url, currencyISO)
    }

    suspend fun getMenuFeed(
        menuId: String,
        currencyISO: String
    ): HashMap<String, Any> = retryIO {
        val url = "${secondaryBaseUrl}/menu/${menuId}"
        menuApi.getMenuFeed(url, currencyISO)
    }

    /**
     * Posts the query map to the secondary base's item output endpoint.
     */
    suspend fun getMenuDetail(queries: HashMap<String, Any>): MenuDetailResponse =
        retryIO {
            menuApi.getMenuDetailItems(
                "${secondaryBaseUrl}/item/get_items_output_data",
                queries
            )
        }

    suspend fun checkFleetCode(
        fleetServer: String,
        fleetId: String,
        location: String,
        currency: Location?,
        appName: String?
    ): ApiResult<FleetInfo> {
        // Optional fields are added only when present: an empty country code or app name is
        // omitted, and so is geo when the Location is null.
        val map = HashMap<String, Any>().apply {
            put("fleetId", fleetId)
            if (!location.isNullOrEmpty()) put("countryCode", location)
            if (!appName.isNullOrEmpty()) put("appName", appName)
            put("platform", "android")
            // Geo is sent longitude first. For example, latitude 10.8 and longitude 106.7 become
            // [106.7, 10.8].
            if (currency != null) put(
                "geo",
                doubleArrayOf(currency.longitude, currency.latitude)
            )
        }
        // The fleet server comes from the caller, not the stored main base. No retryIO, so HTTP
        // errors reach the caller unconverted.
        val response = apiService.getFleetInfo(
            "${fleetServer}/api/fleet/info",
            map
        )
        // Only a successful lookup updates the stored fleet configuration
        // The fleet values are in the reply's data object.
        val fleet = response.data
        // Fleet configuration is saved only on HTTP 200 with non-null data. Its rules string is
        // parsed with the shared Gson into AccountSettings.
        if (response.statusCode() == HttpURLConnection.HTTP_OK && fleet != null) {
            authRepository.saveFleetConfig(
                fleet.fleetId,
                fleet.name,
                fleet.fleetSettings?.toString(),
                fleet.isActive,
                fleetServer,
                gson.fromJson(fleet.rules, AccountSettings::class.java),
                fleet.branchCode,
                fleet.token,
                fleet.currency,
                fleet.ridesharing
            )
        }
        // Reports success whenever getFleetInfo returns, even on a non-200 reply. In that case the
        // lookup uses the fleetId passed in, for example findFleetServer(fleetId, fleetServer)
        // when data is null.
        return ApiResult.success(
            authRepository.findFleetServer(fleet?.fleetId ?: fleetId, fleetServer)
        )
    }

    suspend fun setCardDefault(payload: JSONObject): Any {
        // Uses the no-timeout emit, as f4, f5, subscribe and unSubscribe do.
        return apiClient.emitAsyncNoTimeout("setCardDefault", payload, Any::class.java)
    }

    suspend fun checkPromotionCode(payload: JSONObject): PromoResponse {
        return apiClient.emitAsync(
            "checkPromotionCode",
            payload,
            PromoResponse::class.java
        )
    }

    suspend fun postF5(payload: JSONObject): Any {
        return apiClient.emitAsyncNoTimeout("f5", payload, Any::class.java)
    }

    suspend fun cancel(payload: JSONObject): Any {
        // Cancellation uses the emitAsyncOnce variant, as getTokenMapProvider does.
        return apiClient.emitAsyncOnce("cancel", payload, Any::class.java)
    }

    suspend fun postF4(payload: JSONObject): Any {
        return apiClient.emitAsyncNoTimeout("f4", payload, Any::class.java)
    }

    /**
     * Sends chat messages through requestTyped and parses the reply as a ChatMessage.
     */
    suspend fun chat(payload: JSONObject): ChatMessage {
        return apiClient.requestTyped("chat", payload, ChatMessage::class.java)
    }

    suspend fun getLb(payload: JSONObject): LbResponse {
        return apiClient.emitAsync("getLB", payload, LbResponse::class.java)
    }

    /**
     * Called by refreshToken alongside the OAuth token request.
     */
    suspend fun getTokenMapProvider(payload: JSONObject): Any {
        return apiClient.emitAsyncOnce(
            "getTokenMapProvider",
            payload,
            Any::class.java
        )
    }

    suspend fun subscribe(payload: JSONObject): Any {
        return apiClient.emitAsyncNoTimeout("subscribe", payload, Any::class.java)
    }

    suspend fun unSubscribe(payload: JSONObject): Any {
        return apiClient.emitAsyncNoTimeout("unSubscribe", payload, Any::class.java)
    }

    suspend fun sendMailApp(payload: JSONObject): SendReceiptResponse {
        return apiClient.emitAsync(
            "sendMailApp",
            payload,
            SendReceiptResponse::class.java
        )
    }


    // ========== Socket Methods ==========
    
    /**
     * Connect to the socket server unless already connected
     * @param server Server URL
     */
    fun setServer(server: String) {
        // Returns whenever the client is connected, even when it is connected to another server.
        // Otherwise it connects with the shared Gson and default IO.Options.
        if (apiClient.isConnected()) return
        apiClient.connect(server, gson, IO.Options())
    }
    
    /**
     * Disconnect from the socket server
     */
    fun reset() {
        // Disconnects the event client; a later setServer call can connect again.
        apiClient.disconnect()
    }

    // ========== Booking Count ==========
    
    /**
     * Get completed booking count
     */
    suspend fun getNumberOfCompletedBooking(): BookingCountResponse {
        return retryIO {
            // Report endpoint on the tertiary base; the request carries no parameters.
            apiService.fetchCompletedBookingCount(
                "${getTertiaryBaseUrl()}/api/v1/report/completed-bookings"
            )
        }
    }

    // ========== Places ==========
    
    /**
     * Get favorite places list
     */
    suspend fun getPlaces(queries: HashMap<String, Any>): PlacesResponse {
        return retryIO {
            // Reads the favourite places list from the main base.
            apiService.fetchPlaces("${getBaseUrl()}/api/v3/favourite/get_places", queries)
        }
    }

    /**
     * Delete list of credit tokens
     */
    open suspend fun deleteListCreditToken(body: JSONObject): PlacesData {
        return apiClient.requestTyped("deleteListCreditToken", body, PlacesData::class.java)
    }

    // ========== Wallet ==========
    
    /**
     * Create credit token
     */
    open suspend fun createCreditToken(body: JSONObject): CreditToken {
        return apiClient.requestTyped("createCreditToken", body, CreditToken::class.java)
    }

    /**
     * Top up wallet
     */
    open suspend fun topup(queries: HashMap<String, Any>): TopupResponse {
        return retryIO {
            // Same client call as topupByWallet; only the endpoint path differs.
            apiService.postTopup("${getBaseUrl()}/api/v3/topup_pax_wallet", queries)
        }
    }

    /**
     * Top up by wallet
     */
    open suspend fun topupByWallet(queries: HashMap<String, Any>): TopupResponse {
        return retryIO {
            apiService.postTopup("${getBaseUrl()}/api/v3/topup_by_wallet", queries)
        }
    }

    /**
     * Check Union Pay card
     */
    suspend fun checkUnionpayCard(param: HashMap<String, Any>): UnionCheckResponse {
        // Not wrapped in retryIO, so HTTP errors reach the caller unconverted.
        return apiService.checkUnionpayCard(
            "${getBaseUrlFromDataSource()}/api/checkUnionpayCard", param
        )
    }

    // ========== SOS ==========
    
    /**
     * Send SOS alert
     */
    open suspend fun sendSos(body: JSONObject): Any {
        return apiClient.requestTyped("sos", body, Any::class.java)
    }

    // ========== Inbox & Notifications ==========
    
    /**
     * Delete list of inbox items
     */
    open suspend fun deleteListInbox(body: JSONObject): Any {
        return apiClient.requestTyped("deleteListInbox", body, Any::class.java)
    }
    
    /**
     * Track notification
     */
    suspend fun trackNotify(queries: HashMap<String, Any>): Any {
        return retryIO {
            apiService.trackNotification("${getBaseUrl()}/api/notification_tracking", queries)
        }
    }

    // ========== Points & Loyalty ==========
    
    /**
     * Get point information
     */
    suspend fun getPointInfo(): PointInfo {
        return retryIO {
            apiService.fetchPointInfo("${getBaseUrl()}/api/points/get")
        }
    }
    
    /**
     * Get point history
     */
    suspend fun getPointHistory(currentPage: Int, pageSize: Int, type: String): PointHistoryResponse {
        return retryIO {
            // The call passes currentPage, pageSize and type in that order.
            apiService.fetchPointHistory(
                "${getBaseUrl()}/api/points/history", currentPage, pageSize, type
            )
        }
    }
    
    /**
     * Get point redeem list
     */
    suspend fun getPointList(): PointsRedeemResponse {
        return retryIO {
            apiService.fetchPointList("${getBaseUrl()}/api/points/check_redeem")
        }
    }

    // ========== Referral ==========
    
    /**
     * Check referral code validity
     */
    suspend fun checkReferralCode(queries: HashMap<String, Any>): Referral {
        return retryIO {
            // Applies the code through the apply_code endpoint and returns the Referral reply.
            apiService.applyReferralCode(
                "${getBaseUrl()}/api/v3/referral/apply_code", queries
            )
        }
    }

    /**
     * Skip referral input
     */
    suspend fun skipReferral(): Referral {
        return retryIO {
            apiService.skipReferral("${getBaseUrl()}/api/v3/skip_referral")
        }
    }

    /**
     * Skip rating reminder
     */
    suspend fun skipRate(queries: HashMap<String, Any>): ApiResult<Void> {
        return retryIO {
            apiService.skipRating("${getBaseUrl()}/api/rating/skip-remind", queries)
        }
    }

    // ========== Market Provider ==========
    
    /**
     * Switch market provider
     */
    open suspend fun switchProvider(body: JSONObject): SwitchResponse {
        return apiClient.requestTyped("switchProvider", body, SwitchResponse::class.java)
    }

    // ========== Merchant & Delivery ==========
    
    /**
     * Get merchants list
     * @param queries Query parameters
     */
    suspend fun getMerchants(queries: HashMap<String, Any>): Any {
        return retryIO {
            // Merchant listing uses the secondary base.
            menuApi.fetchMerchants("${getSecondaryBaseUrl()}/merchant", queries)
        }
    }
    
    /**
     * Get merchant detail
     * @param merchantId Merchant ID
     * @param currencyISO Currency ISO code
     */
    suspend fun getMerchantDetail(merchantId: Any, currencyISO: String): Any {
        return retryIO {
            // merchantId is interpolated with its toString. For example, 15 gives secondary base +
            // "/merchant/15".
            menuApi.fetchMerchantDetail("${getSecondaryBaseUrl()}/merchant/$merchantId", currencyISO)
        }
    }

    // ========== Names DataRepositoryImpl calls ==========

    suspend fun getReferralHistory(map: HashMap<String, Any>): ReferHistoryResponse = getReferralHistoryNew(map)

    /**
     * Forwards to the two-argument getRouteDetail, which calls route-pricing, not the routes/{id}
     * endpoint.
     */
    suspend fun getRoutePricing(fromId: String, toId: String): IntercityRouteInfo = getRouteDetail(fromId, toId)

    suspend fun getNumberOfCompletedBookings(): BookingCountResponse = getNumberOfCompletedBooking()

    /**
     * The reply type is whatever getETA infers from fetchEtaFares, declared here as EtaResponse.
     */
    suspend fun getEta(queries: HashMap<String, Any>): EtaResponse = getETA(queries)

    suspend fun getDeliveryEta(queries: HashMap<String, Any>): DeliveryQuote = getETADelivery(queries)

    suspend fun uploadChatImage(part: MultipartBody.Part, description: RequestBody): List<String> =
        uploadImageChat(part, description)

    suspend fun uploadSuperHelper(part: MultipartBody.Part, body: RequestBody): List<String> =
        uploadSuperHelperImages(part, body)

    suspend fun uploadUserDocument(part: MultipartBody.Part, body: RequestBody): UploadDocumentResponse =
        uploadDocument(part, body)

    suspend fun loadChatMessages(bookId: String): List<@JvmSuppressWildcards ChatMessage> = loadMessage(bookId)

    suspend fun getPaxWallet(queries: HashMap<String, Any>): WalletInfo = getWalletInfo(queries)

    suspend fun updateTip(queries: HashMap<String, Any>): Any = updateTipToServer(queries)

    suspend fun addFavoritePlace(queries: HashMap<String, Any>): PlaceResponse = addPlace(queries)

    /**
     * The query map is turned into a JSONObject and sent as the checkPromotion event rather than
     * an HTTP request.
     */
    suspend fun checkPromo(queries: HashMap<String, Any>): PromoResponse = checkPromotion(JSONObject(queries as Map<*, *>))

    suspend fun getTrackingInfo(json: JSONObject): TrackingDrvResponse = getTrackingDrv(json)

    /** The menu home component (`/home/{homeId}`). */
    suspend fun getServerInfo(homeId: String, currencyISO: String): HashMap<String, Any> =
        getHomeComponent(homeId, currencyISO)

    /**
     * Forwards to getGeoLocations, so it inherits that method's lack of retry.
     */
    suspend fun getServiceData(map: HashMap<String, Any>): ServiceResponse = getGeoLocations(map)

    suspend fun getShareContent(fleetId: String, promo: String, amount: String, code: String, server: String): ShareContent =
        getContentShareReferral(fleetId, promo, amount, code, server)

    suspend fun getFaceMaskInfo(queries: HashMap<String, Any>): Any = getFaceMaskAuthSetting(queries)

    // DataRepositoryImpl forwards to these and nothing else calls them; the code names no server path
    // for them, so each asks the main server at a path named after the member and reads the reply
    // as the type the repository declares.
    private suspend inline fun <reified T> fetchAs(path: String, queries: HashMap<String, Any>?): T = retryIO {
        // Round-trips the reply: whatever appApi.get returns is turned into a Gson tree and parsed
        // into T. Because T is reified, the TypeToken keeps generic arguments such as
        // List<ClearanceItem>. Null queries become an empty map.
        gson.fromJson(gson.toJsonTree(appApi.get(getBaseUrlFromDataSource() + path, queries ?: HashMap())),
            object : TypeToken<T>() {}.type)
    }

    /**
     * Copies each top-level key with its value. For example, {"a":1,"b":"x"} gives {a=1, b=x};
     * nested objects stay JSONObject values, and a null receiver gives an empty map.
     */
    private fun JSONObject?.toQueries(): HashMap<String, Any> {
        val queries = HashMap<String, Any>()
        this?.keys()?.forEach { key -> queries[key] = get(key) }
        return queries
    }

    /**
     * Same endpoint as submitMapRequest, with the JSON payload flattened to a map first.
     */
    suspend fun postJsonRequest(json: JSONObject?): Any? = retryIO { appApi.postJson(getBaseUrlFromDataSource() + "/api/v3/request", json.toQueries()) }
    suspend fun submitMapRequest(queries: HashMap<String, Any>?): Any? = retryIO { appApi.postJson(getBaseUrlFromDataSource() + "/api/v3/request", queries ?: HashMap()) }
    suspend fun getSecondary(json: JSONObject?): Any? = fetchAs<Any?>("/api/v3/secondary", json.toQueries())
    suspend fun getTripPrices(queries: HashMap<String, Any>?): Any? = fetchAs<Any?>("/api/v3/trip/prices", queries)
    /**
     * The reply type is chosen by the declared return type through fetchAs's reified parameter.
     */
    suspend fun getAccountSummary(json: JSONObject?): AccountSummary = fetchAs("/api/v3/account/summary", json.toQueries())
    suspend fun getPaymentMethods(queries: HashMap<String, Any>?): PaymentResponse = fetchAs("/api/v3/payment/methods", queries)
    suspend fun getPaxOverview(queries: HashMap<String, Any>?): PaxOverviewResponse = fetchAs("/api/v3/profile/overview", queries)
    suspend fun getPaymentClearance(): List<@JvmSuppressWildcards ClearanceItem> = fetchAs("/api/v3/payment/clearance", null)
    suspend fun getPaxInfo(queries: HashMap<String, Any>?): Any? = fetchAs<Any?>("/api/v3/profile/info", queries)
    suspend fun getPaxSummary(queries: HashMap<String, Any>?): PaxSummaryResponse = fetchAs("/api/v3/profile/summary", queries)
    suspend fun getPaxDetails(queries: HashMap<String, Any>?): Any? = fetchAs<Any?>("/api/v3/profile/details", queries)
    suspend fun getSummaryData(json: JSONObject?): SummaryData = fetchAs("/api/v3/summary", json.toQueries())
    /**
     * Same path as getPaxSummary, sent without queries and parsed as ProfileSummary.
     */
    suspend fun getProfileSummary(): ProfileSummary = fetchAs("/api/v3/profile/summary", null)
    suspend fun getGroupList(queries: HashMap<String, Any>?): GroupListResponse = fetchAs("/api/setting/getPaxGroupByAppName", queries)
    /**
     * Same path as getGroupList, but the reply is parsed as ApiResult<Void>.
     */
    suspend fun getPaxGroups(queries: HashMap<String, Any>?): ApiResult<Void> = fetchAs("/api/setting/getPaxGroupByAppName", queries)
    /**
     * The argument is a JSONObject, so overload resolution picks the JSONObject version above
     * rather than this one. A null map becomes an empty payload.
     */
    suspend fun getTrackingDrv(queries: HashMap<String, Any>?): TrackingDrvResponse = getTrackingDrv(JSONObject(queries ?: HashMap<String, Any>()))
    /**
     * Missing keys give optInt's 0 and optString's "", and a null json gives (0, 0, ""). The call
     * then reaches the Int-based overload.
     */
    suspend fun getPointHistory(json: JSONObject?): PointHistoryResponse =
        getPointHistory(json?.optInt("currentPage") ?: 0, json?.optInt("pageSize") ?: 0, json?.optString("type") ?: "")
}
