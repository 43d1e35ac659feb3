package unnamed

import com.google.gson.Gson
import java.util.HashMap
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONObject

/**
 * Remote Data Source
 *
 * @property apiService Primary API client
 * @property menuApi Merchant API client
 * @property gson JSON serialization/deserialization
 * @property apiClient Socket client for request/response calls
 */
@Singleton
class RemoteDataSource @Inject constructor(
    private val apiService: ApiClient,
    private val menuApi: ApiClientFactory,
    private val gson: Gson,
    private val apiClient: PegasusSocket
) {
    companion object

    // ========== Socket Methods ==========
    
    /**
     * Connect to the socket server unless already connected
     * @param server Server URL
     */
    fun setServer(server: String) {
        // Connecting is skipped while a connection is open, so a different server URL passed here
        // has no effect until reset() disconnects first.
        if (apiClient.isConnected()) return
        // A fresh SocketOptions is built on every connect, so options are never carried over from
        // an earlier connection.
        apiClient.connect(server, gson, SocketOptions())
    }
    
    /**
     * Disconnect from the socket server
     */
    fun reset() {
        apiClient.disconnect()
    }

    // ========== Booking Count ==========
    
    /**
     * Get completed booking count
     */
    suspend fun getNumberOfCompletedBooking(): BookingCountResponse {
        // This report endpoint is built on getTertiaryBaseUrl() rather than getBaseUrl(), so it
        // follows that host separately.
        return retryIO {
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
            apiService.fetchPlaces("${getBaseUrl()}/api/v3/favourite/get_places", queries)
        }
    }

    /**
     * Delete list of credit tokens
     */
    open suspend fun deleteListCreditToken(body: JSONObject): PlacesData {
        // Socket request/response calls here are never wrapped in retryIO; a failed request is not
        // repeated by this class.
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
        // Wrapped in retryIO, so a failed top-up request may be sent more than once for one call.
        return retryIO {
            apiService.postTopup("${getBaseUrl()}/api/v3/topup_pax_wallet", queries)
        }
    }

    /**
     * Top up by wallet
     */
    open suspend fun topupByWallet(queries: HashMap<String, Any>): TopupResponse {
        // Shares postTopup with topup(); only the endpoint path differs, so both return
        // TopupResponse.
        return retryIO {
            apiService.postTopup("${getBaseUrl()}/api/v3/topup_by_wallet", queries)
        }
    }

    /**
     * Check Union Pay card
     */
    suspend fun checkUnionpayCard(param: HashMap<String, Any>): UnionCheckResponse {
        // Unlike the other HTTP calls this one is not wrapped in retryIO, so a single failure
        // reaches the caller at once.
        return apiService.checkUnionpayCard(
            "${getBaseUrlFromDataSource()}/api/checkUnionpayCard", param
        )
    }

    // ========== SOS ==========
    
    /**
     * Send SOS alert
     */
    open suspend fun sendSos(body: JSONObject): Any {
        // The reply is parsed as Any, so callers get no typed shape and must inspect the result
        // themselves.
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
        // Paging values are passed through unchecked; their range is left to the server.
        return retryIO {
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
        // Returns ApiResult<Void>, so success carries no body.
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
            // Merchant calls go through menuApi on getSecondaryBaseUrl(), not the primary
            // apiService host.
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
            // merchantId is interpolated into the path as is, so its string form is used as the
            // path segment, e.g. 42 gives "/merchant/42".
            menuApi.fetchMerchantDetail("${getSecondaryBaseUrl()}/merchant/$merchantId", currencyISO)
        }
    }
}
