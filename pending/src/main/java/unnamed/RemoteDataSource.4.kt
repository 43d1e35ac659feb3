package unnamed

import com.google.gson.Gson
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import org.json.JSONObject

@Singleton
class RemoteDataSource @Inject constructor(
    private val dbSource: LocalStore,
    private val appApi: ApiClient,
    private val menuApi: ApiClientFactory,
    private val apiClient: PegasusSocket
) {

    private val gson: Gson = Gson()

    companion object {
        // Held in the companion, so the in-flight check spans every RemoteDataSource object, not
        // just this singleton.
        private var instance: Job? = null
    }

    suspend fun getOtherApps(queries: HashMap<String, Any>) =
        retryIO {
            appApi.getOtherApps(
                baseUrl + "/api/v3/setting/other_apps",
                queries
            )
        }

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

    suspend fun getInboxDetail(contentId: String) =
        retryIO {
            appApi.get(
                "$tertiaryUrl/api/v1/object/InboxContent/$contentId"
            )
        }

    suspend fun rating(queries: HashMap<String, Any>) =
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
     * Sent through the socket client and, unlike most calls here, not wrapped in retryIO.
     */
    suspend fun readInbox(body: JSONObject) =
        apiClient.request(
            "readInbox",
            body,
            Any::class.java
        )

    suspend fun getIntercityZoneName(geo: String) = retryIO {
        appApi.get(
            "$baseUrl/api/v3/intercity/getzonebygeo",
            geo
        )
    }

    suspend fun redeemPoint(queries: HashMap<String, Any>) = retryIO {
        appApi.redeemPoints(
            "$baseUrl/api/points/redeem",
            queries
        )
    }

    /**
     * Not wrapped in retryIO. The base URL is read from getBaseUrlFromDataSource rather than
     * baseUrl, and the url argument is sent as the body.
     */
    suspend fun trackUrl(url: String): TrackUrlResponse {
        return appApi.post(
            url = getBaseUrlFromDataSource() + "/api/v2/trackURL",
            body = url
        )
    }

    fun refreshToken(queries: HashMap<String, Any>) {
        // Only the oauth fetch is tracked in instance, so a call made while it is still active
        // returns early, and the device-token launch below is skipped too.
        if (instance?.isActive == true) return
        // This launch is not stored in instance and runs alongside the oauth fetch with no
        // ordering between them.
        CoroutineScope(Dispatchers.Main).launchSafely(
            {
                getTokenMapProvider(JsonBuilder.buildDeviceTokenJson(dbSource.getSessionId()))
            })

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

    suspend fun getListBookings(page: Int, limit: Int) =
        retryIO {
            // Arguments go limit first, then page, the reverse of this method's parameters.
            appApi.getList(
                baseUrl + "/api/v3/bookings",
                limit,
                page
            )
        }

}
