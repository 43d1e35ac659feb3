/*
 * Declares Retrofit GET calls that return parsed map replies, plus a factory that assembles Gson,
 * OkHttp and Retrofit into an implementation. Callers pass the full path on every call, so one
 * client serves either host's route layout. The object create returns keeps no state beyond its
 * client, and the token, fleet and channel are fixed when create runs.
 */
package unnamed

import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Map-provider API: Google's map web services or the server's /api/mapProvider routes, which
 * answer in the same form. Each call receives its path and query parameters.
 */
interface MapApiFactory {

    @GET
    suspend fun autocomplete(
        @Url path: String,
        @QueryMap parameters: Map<String, @JvmSuppressWildcards Any>
    ): AutocompleteSuccess

    @GET
    suspend fun details(
        @Url path: String,
        @QueryMap parameters: Map<String, @JvmSuppressWildcards Any>
    ): SearchDetailResponse

    @GET
    suspend fun directions(
        @Url path: String,
        @QueryMap parameters: Map<String, @JvmSuppressWildcards Any>
    ): TripEtaEvent

    /**
     * No adapter is registered for DriversResponse, so Gson maps the distance-matrix reply by
     * field names.
     */
    @GET
    suspend fun distanceMatrix(
        @Url path: String,
        @QueryMap parameters: Map<String, @JvmSuppressWildcards Any>
    ): DriversResponse

    /**
     * Geocode reuses the place-detail reply type and its custom deserializer.
     */
    @GET
    suspend fun geocode(
        @Url path: String,
        @QueryMap parameters: Map<String, @JvmSuppressWildcards Any>
    ): SearchDetailResponse

    companion object {
        /**
         * Compared with baseUrl as an exact string, so a trailing slash or any other spelling of
         * this host counts as a different host and gets the headers.
         */
        private const val GOOGLE_HOST = "https://maps.googleapis.com"

        /**
         * Builds a new client on every call. Requests to any host other than Google's (the
         * server, or the custom map server when customServer is set) carry the map-provider
         * token, the fleet and the channel as headers.
         */
        fun create(
            customServer: Boolean,
            baseUrl: String,
            fleetId: String,
            token: String,
            channel: String
        ): MapApiFactory {
            // Registers the three custom reply parsers; every other reply type uses Gson's default
            // field mapping.
            val gson = GsonBuilder()
                .registerTypeAdapter(AutocompleteSuccess::class.java, AutocompleteSuccess.Deserializer())
                .registerTypeAdapter(SearchDetailResponse::class.java, SearchDetailResponse.Deserializer())
                .registerTypeAdapter(TripEtaEvent::class.java, TripEtaEvent.Deserializer())
                .create()
            // The connect, read and write phases each wait at most 30 seconds.
            val client = OkHttpClient.Builder()
                .connectTimeout(30000, TimeUnit.MILLISECONDS)
                .readTimeout(30000, TimeUnit.MILLISECONDS)
                .writeTimeout(30000, TimeUnit.MILLISECONDS)
            if (baseUrl != GOOGLE_HOST) {
                // header replaces any same-named header, so a caller-set Authorization is
                // overwritten. The token is captured once here, so a changed token needs a new
                // client from create.
                client.addInterceptor { chain ->
                    chain.proceed(
                        chain.request().newBuilder()
                            .header("Authorization", "Bearer $token")
                            .header("fleetId", fleetId)
                            .header("channel", channel)
                            .build()
                    )
                }
            }
            // Retrofit checks the base URL here, so a malformed baseUrl throws before any call is
            // made.
            return Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(MapApiFactory::class.java)
        }
    }
}
