package unnamed

import com.facebook.AccessToken
import com.google.gson.Gson
import com.google.gson.JsonElement
import java.util.HashMap
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject

// Remote calls that fetch and update bookings, fares, payments, referrals, contacts and socket data.
@Singleton
class RemoteDataSource @Inject constructor(
    private val apiService: ApiService,
    private val menuApi: ApiClient,
    val gson: Gson,
    private val apiClient: PegasusSocket,
    private val authRepository: AuthRepository
) {
    companion object {
        const val SOCKET_REFER = "refer_user"
        private const val SOCKET_GET_TRACKING = "getTrackingDrv"
        private const val SOCKET_CANCEL_AMOUNT = "getCancelAmount"
        private const val SOCKET_EDIT_PROFILE = "editProfile"
        private const val SOCKET_UPDATE_SHARE_LOCATION = "updateShareLocation"
        private const val SOCKET_EDIT_NOTE_BOOKING = "editNoteBooking"
        private const val SOCKET_PAX_EDIT_BOOKING = "paxEditBooking"
    }

    /**
     * Reports only the connecting state; a socket that is already connected returns false here.
     */
    fun isConnecting(): Boolean {
        return apiClient.state == ConnectionState.CONNECTING
    }

    fun isConnected(): Boolean {
        return apiClient.isConnected
    }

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

    suspend fun referUser(json: JSONObject): ReferUserResponse {
        // The socket server is switched to the data-source base URL before this emit, so later
        // socket calls keep that server too.
        setServer(getBaseUrlFromDataSource())
        // Unlike the other socket calls this one uses the bypass emit.
        return apiClient.emitAsyncBypass(
            SOCKET_REFER,
            json,
            ReferUserResponse::class.java,
        )
    }

    suspend fun getTrackingDrv(json: JSONObject): TrackingDrvResponse {
        // Tracking uses the emit variant without a timeout, so the caller waits until the socket
        // answers.
        return apiClient.emitAsyncNoTimeout(
            SOCKET_GET_TRACKING,
            json,
            TrackingDrvResponse::class.java
        )
    }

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
        // With no saved login info the map goes out unchanged, so the token request carries only
        // what the caller put in it, with no grant type or client credentials added here.
        val loginInfo = authRepository.getLoginInfo()
        if (loginInfo != null) {
            if (loginInfo.provider == LoginInfo.Provider.FaceBook.value) {
                map["grant_type"] = "social_token"
                map["social_provider"] = LoginInfo.Provider.FaceBook.value
                map["social_id"] = loginInfo.socialUserId ?: ""
                // A missing current access token becomes an empty string rather than dropping the
                // key, so the server always sees a social_token field for these users.
                map["social_token"] = AccessToken.getCurrentAccessToken()?.token ?: ""
            } else {
                map["grant_type"] = "device_token"
                // The device token is taken from the stored imei; a null value is sent as an empty
                // string.
                map["device_token"] = loginInfo.imei ?: ""
                val phoneFormat = loginInfo.phoneFormat
                // The phone object is only attached when a formatted phone is stored, so a
                // device-token request may go out without it.
                if (phoneFormat != null) {
                    val phone = HashMap<String, Any?>()
                    phone["number"] = phoneFormat.number
                    phone["country"] = phoneFormat.country
                    map["phone"] = phone
                }
            }
            val clientId = AppConfig.getClientId(loginInfo.fleetId)
            // Index 1 of the saved credentials holds the client secret; a null or empty entry
            // counts as not stored.
            val savedCredentials = authRepository.getSavedClientCredentials()
            // Fall back to the generated secret when none is stored.
            val clientSecret = if (savedCredentials[1].isNullOrEmpty()) {
                AppConfig.getClientSecret(clientId)
            } else {
                // The non-null assertion is backed by the isNullOrEmpty check above.
                savedCredentials[1]!!
            }
            map["client_id"] = clientId
            map["client_secret"] = clientSecret
        }
        // This call and the two uploads use getBaseUrlFromDataSource instead of getBaseUrl, and
        // none is wrapped in retryIO, so a failure reaches the caller on the first attempt.
        return apiService.getAppToken(getBaseUrlFromDataSource() + "/oauth/app/token", map)
    }

    suspend fun updateKeyReferralEdited(queries: HashMap<String, Any?>, server: String): ReferralCode {
        // The host comes from the caller rather than from a stored base URL, so referral edits can
        // target a server other than the current one.
        return retryIO { apiService.updateReferralEditedCode(server + "/api/v3/referral/edited_code", queries) }
    }

    suspend fun getCarPrice(queries: HashMap<String, Any?>): JsonElement {
        return retryIO { apiService.getCarPriceInfo(getBaseUrl() + "/api/v3/car_type/price_info", queries) }
    }

    suspend fun getChangeDesETA(queries: HashMap<String, Any?>): ChangeDestinationEtaResponse {
        return retryIO { apiService.getEtaFareWithBooking(getBaseUrl() + "/api/v3/eta/eta_fare_with_booking", queries) }
    }

    suspend fun getTransactionHistory(queries: HashMap<String, Any?>): TransactionHistoryResponse {
        // Transaction history is read from the tertiary base URL and a v1 path, not the main v3
        // API.
        return retryIO {
            apiService.getTransactionHistory(getTertiaryBaseUrl() + "/api/v1/report/pax-transaction-history", queries)
        }
    }

    suspend fun getValueDefault(fleetID: String): DefaultTopUpValueResponse {
        // The fleet id is passed as its own argument rather than inside a query map.
        return retryIO { apiService.getDefaultTopUpValue(getBaseUrl() + "/api/setting/default_value_topup", fleetID) }
    }

}
