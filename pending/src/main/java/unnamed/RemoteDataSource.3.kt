package unnamed

import com.google.gson.Gson
import java.util.HashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.launch
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject

// Remote API calls: each builds a request URL from the base address, runs it through the API client,
// and returns the parsed result.
@Singleton
class RemoteDataSource @Inject constructor(private val apiService: ApiClientProvider, private val menuApi: ApiEndpointsProvider, private val gson: Gson, private val apiClient: ApiClient) {
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    companion object {
        lateinit var instance: tp2
    }


    suspend fun getWalletInfo(queries: HashMap<String, Any>) = retryIO {
        with(apiService) {
            fetchPaxWallet("$baseUrl/api/v3/get_pax_wallet", queries)
        }
    }

    /**
     * Sent with emitWithAck rather than request, so the result is the acknowledgement for the
     * "getFleetInfo" event.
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
     * Not wrapped in retryIO, so a failed request is tried once and the exception reaches the
     * caller.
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
     * Uses the given server rather than the base URL. The role is fixed to "passenger", and code
     * is passed before amount, so the order differs from this method's parameters.
     */
    suspend fun getContentShareReferral(fleetId: String, promo: String, amount: String, code: String, server: String) = retryIO {
        with(apiService) {
            fetchReferralSocial(server+"/api/setting/referral_social", fleetId, promo, code, "passenger", amount)
        }
    }

    suspend fun listPromos(): PromoListResponse {
        return apiClient.request("listPromos", JSONObject(),
            PromoListResponse::class.java)
    }


    /**
     * The description is passed before the file part, the reverse of this method's parameters.
     */
    suspend fun uploadImageChat(part: MultipartBody.Part, description: RequestBody): List<String> = retryIO {
        with(apiService) {
            uploadChatFile("$baseUrl/api/v3/chat/upload", description, part)
        }
    }


    suspend fun getDriverInfo(payload: JSONObject): DriverUpdateEvent {
        return apiClient.request("drvInfo", payload, DriverUpdateEvent::class.java)
    }

    suspend fun loadMessage(bookId: String) = retryIO {
        with(apiService) {
            fetchChatLog("$baseUrl/api/v3/logchat", bookId)
        }
    }

    /**
     * The flag picks the endpoint. True sends to verify_phone, and false sends to link_phone with
     * the same queries.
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
     * Returns at once. Each call starts its own IO scope that nothing here cancels, so the request
     * can outlive the caller and the listener may be called afterwards.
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
        // Parsed as Any because no particular response shape is needed.
        return apiClient.request("logout", payload, Any::class.java)
    }

    suspend fun getRideQuote(payload: JSONObject): RideQuoteResponse {
        return apiClient.request("rq", payload,
            RideQuoteResponse::class.java)
    }


    /**
     * The app name and platform are fixed. Like the other calls without retryIO, this is tried
     * only once.
     */
    suspend fun getPaxGroups(): List<Group> {
        return apiService.fetchPaxGroups(getBaseUrlFromDataSource() + "/api/setting/getPaxGroupByAppName",
            "ashevilletaxi_p",
            "android"
        )
    }

}
