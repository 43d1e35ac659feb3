/*
 * Holds the report endpoint with its reply type. It also builds Retrofit services for a given base
 * url, using a fresh OkHttp client and Gson conversion.
 */
package unnamed

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

object ServiceFactory {

    /**
     * The path starts with "/", so Retrofit resolves it from the host of the base url and drops
     * any path segments the base url carries.
     */
    interface ReportApi {
        /**
         * Suspending call: the parsed ReportResponse is the result.
         */
        @POST("/api/report/add")
        suspend fun submitReport(@Body requestBody: JsonElement): ReportResponse
    }

    /**
     * Gson fills code from the "code" key; a reply without that key leaves the default of 0.
     */
    class ReportResponse : Serializable {
        @SerializedName("code")
        var code: Int = 0
    }

    /**
     * Builds a new client on every call, for the given base url. Three timeout settings are each
     * 30000 ms (30 s). Results are not cached, so callers should keep the returned service instead
     * of calling this again.
     */
    @JvmStatic
    fun <S> createService(url: String, service: Class<S>): S {
        val builder = Retrofit.Builder()
        // Retrofit rejects a base url whose path does not end in "/", throwing
        // IllegalArgumentException.
        builder.baseUrl(url)
        val builder2 = OkHttpClient.Builder()
        builder2.connectTimeout(30000, TimeUnit.MILLISECONDS)
        builder2.readTimeout(30000, TimeUnit.MILLISECONDS)
        builder2.writeTimeout(30000, TimeUnit.MILLISECONDS)
        builder.client(builder2.build())
        // The same Gson converter writes the JsonElement body and parses the ReportResponse reply.
        builder.addConverterFactory(GsonConverterFactory.create())
        return builder.build().create(service)
    }
}
