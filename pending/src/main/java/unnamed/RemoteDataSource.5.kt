package unnamed

import com.google.gson.Gson
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.delay
import org.json.JSONObject

// Remote API calls for registration, contacts, places, booking lists and promotions, plus the
// retry wrapper that, on an "invalid_request" error, calls refreshToken, waits and tries once more.
@Singleton
class RemoteDataSource @Inject constructor(
    private val appApi: ApiClientProvider,
    private val menuApi: ApiEndpointsProvider,
    private val gson: Gson,
    private val apiClient: ApiClient
) {

    companion object

    /* ---------- Account ---------- */

    suspend fun registerTraveler(queries: HashMap<String, Any>): TripInfo {
        return retryIO {
            getAppApi(this).post(getBaseUrl(this) + "/api/v3/corporate/register_traveler", queries)
        }
    }

    suspend fun getListCard(json: JSONObject): CardListModel =
        apiClient.post("getListCard", json, CardListModel::class.java)

    /**
     * Unlike the calls around it, this one is not wrapped in retryIO, so an expired token fails at
     * once without a refresh.
     */
    suspend fun checkCompanyAvailable(queries: HashMap<String, Any>): SessionAccount {
        return appApi.postForAccount(getBaseUrlFromDataSource() + "/api/v3/corporate/check_company_available", queries)
    }

    suspend fun removeCorporateInfo(queries: HashMap<String, Any>): ApiResult<Void> {
        return retryIO {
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
            getAppApi(this).get(getBaseUrl(this) + "/api/v3/emergency/remove_contact", queries)
        }
    }

    /* ---------- Favourite places ---------- */

    suspend fun addPlace(queries: HashMap<String, Any>): PlaceResponse {
        return retryIO {
            getAppApi(this).postForm(getBaseUrl(this) + "/api/v3/favourite/add_place", queries)
        }
    }

    suspend fun removePlace(queries: HashMap<String, Any>): Any? {
        return retryIO {
            getAppApi(this).delete(getBaseUrl(this) + "/api/v3/favourite/remove_place", queries)
        }
    }

    /* ---------- Intercity/delivery ---------- */

    suspend fun getListIntercity(page: Int, limit: Int ): List<Book> {
        return retryIO {
            getAppApi(this).getPage(getBaseUrl(this) + "/api/v3/intercity/bookings", limit, page)
        }
    }

    suspend fun getListIntercityHistory(queries: HashMap<String, Any>): HistoryResult {
        return retryIO {
            // History and inbox use the tertiary base URL and the v1 report API, not the v3 base
            // used elsewhere.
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
        // allowNearby chooses the HTTP method for the same "re" endpoint, POST when true and GET
        // otherwise, with the same JSON payload either way.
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

    suspend fun checkPromotionFromServer(json: JSONObject): PromoResponse =
        apiClient.post("checkPromotion", json, PromoResponse::class.java)

    /* ---------- Ratings / inbox ---------- */

    suspend fun remindRatingBooking(): ForceRateResponse =
        apiClient.get("remindRatingBooking", JSONObject(), ForceRateResponse::class.java)

    suspend fun getListInbox(queries: HashMap<String, Any>): InboxResponse {
        return retryIO {
            getAppApi(this).queryInbox(getTertiaryBaseUrl(this) + "/api/v1/report/get-inbox-app", queries)
        }
    }

    /* ---------- Retry helper ---------- */

    // Runs the block; on an HTTP error that maps to "invalid_request" it calls refreshToken,
    // waits two seconds and runs the block a second time. Other HTTP errors are converted.
    suspend fun <T> retryIO(block: suspend () -> T): T {
        // Only one retry is made: a second failure, including another "invalid_request",
        // propagates out of the second block call.
        try {
            return (block())
        } catch (e: Throwable) {
            // Non-HTTP failures, such as cancellation or I/O errors, are rethrown unchanged and
            // never trigger a token refresh.
            if (e !is HttpException) {
                throw e
            }
            val error = ApiException.fromThrowable(e)
            // The error is rethrown as converted, not as the raw HttpException, so callers see the
            // same type whether or not a retry happened.
            if (error !is ApiException || error.error != "invalid_request") {
                throw error
            }
            // The refresh runs before the delay so the repeated call sees the new token. If
            // refreshToken throws, that exception replaces the original error and no retry
            // happens.
            refreshToken(HashMap<String, Any>())
            // The two-second pause is a suspending delay, so it holds no thread, and cancelling
            // the coroutine here aborts the retry.
            delay(2000)
        }
        // The block is run again from scratch, so any side effects of the first attempt, such as a
        // partially handled POST, may repeat.
        try {
            return (block())
        } catch (e: Throwable) {
            if (e !is HttpException) {
                throw e
            }
            throw ApiException.fromThrowable(e)
        }
    }
}
