package unnamed

import android.location.Location
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.net.HttpURLConnection
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONException
import org.json.JSONObject

/**
 * Each HTTP call builds its URL from one of three base hosts: baseUrl for booking and payment,
 * secondaryBaseUrl for menus, tertiaryBaseUrl for reports.
 */
@Singleton
class RemoteDataSource @Inject constructor(
    val apiService: ApiClientProvider,
    val menuApi: ApiEndpointsProvider,
    val gson: Gson,
    val apiClient: ApiClient,
    val authRepository: LocalStore
) {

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
     * Hits the same endpoint as getListReceipt but through the generic getWithQuery call.
     */
    suspend fun getListOrderHistory(queries: HashMap<String, Any>): HistoryResult = retryIO {
        apiService.getWithQuery(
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

    suspend fun searchRoute(departure: String, arrival: String): List<ScheduleInfo> =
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
        // A JSONException here is only printed; the request is still sent with whatever fields
        // were put before the failure.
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
        // Only fleetId and platform are always sent; countryCode and appName are omitted when null
        // or empty, and geo only when a Location is given.
        val map = HashMap<String, Any>().apply {
            put("fleetId", fleetId)
            if (!location.isNullOrEmpty()) put("countryCode", location)
            if (!appName.isNullOrEmpty()) put("appName", appName)
            put("platform", "android")
            // The parameter named currency is a Location, and its coordinates go out longitude
            // first, e.g. [106.7, 10.8] for latitude 10.8, longitude 106.7.
            if (currency != null) put(
                "geo",
                doubleArrayOf(currency.longitude, currency.latitude)
            )
        }
        // Unlike most calls here, this request is not wrapped in retryIO, so one failure surfaces
        // at once to the caller.
        val response = apiService.getFleetInfo(
            "${fleetServer}/api/fleet/info",
            map
        )
        // Only a successful lookup updates the stored fleet configuration
        if (response.statusCode() == HttpURLConnection.HTTP_OK) {
            authRepository.saveFleetConfig(
                response.fleetId(),
                response.fleetName(),
                response.fleetSettings(),
                response.autoAccept(),
                fleetServer,
                response.rules(),
                response.branchCode(),
                response.token(),
                response.currency(),
                response.ridesharing()
            )
        }
        // Returns success even when the status is not 200, reading whatever the store holds for
        // this fleetId and server, so a failed lookup yields the earlier saved config.
        return ApiResult.success(
            authRepository.findFleetServer(response.fleetId(), fleetServer)
        )
    }

    suspend fun setCardDefault(payload: JSONObject): Any {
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

    /**
     * Cancel is emitted with emitAsyncOnce, unlike the f4 and f5 calls, which use the no-timeout
     * variant.
     */
    suspend fun cancel(payload: JSONObject): Any {
        return apiClient.emitAsyncOnce("cancel", payload, Any::class.java)
    }

    suspend fun postF4(payload: JSONObject): Any {
        return apiClient.emitAsyncNoTimeout("f4", payload, Any::class.java)
    }

    suspend fun chat(payload: JSONObject): ChatMessage {
        return apiClient.requestTyped("chat", payload, ChatMessage::class.java)
    }

    suspend fun getLb(payload: JSONObject): LbResponse {
        return apiClient.emitAsync("getLB", payload, LbResponse::class.java)
    }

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

    /**
     * Shared mutable reference with no synchronization; writers and readers must agree on the
     * thread they use.
     */
    companion object {
        var instance: StateHolder? = null
    }
}
