/*
 * A Retrofit interface of suspend calls. Each takes its full url through @Url, so one instance can
 * reach any host, and most add query parameters as either a single currency value or a whole map.
 * Results come back untyped as HashMap or Any, except the menu and menu-detail calls, which
 * Retrofit converts to MenuResponse and MenuDetailResponse.
 */
package unnamed

import java.util.HashMap
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Menu (food, mart) API. Each call receives its full url as an argument.
 */
interface ApiClientFactory {

    /**
     * The currency methods send currency under the name "currency".
     */
    @GET
    suspend fun get(
        @Url url: String,
        @Query("currency") currency: String
    ): HashMap<String, Any>

    /**
     * Each map entry becomes a query parameter named by its key.
     */
    @GET
    suspend fun get(
        @Url url: String,
        @QueryMap payload: HashMap<String, Any>
    ): HashMap<String, Any>

    @GET
    suspend fun getAttributes(
        @Url url: String,
        @QueryMap payload: HashMap<String, Any>?
    ): Any

    @GET
    suspend fun getMenu(
        @Url url: String,
        @Query("currency") currency: String
    ): MenuResponse

    @GET
    suspend fun getMenuFeed(
        @Url url: String,
        @Query("currency") currency: String
    ): HashMap<String, Any>

    @GET
    suspend fun fetchMerchants(
        @Url url: String,
        @QueryMap payload: HashMap<String, Any>
    ): Any

    /**
     * Unlike the others, this method is a POST and sends its payload as the body.
     */
    @POST
    suspend fun getMenuDetailItems(
        @Url url: String,
        @Body payload: HashMap<String, Any>
    ): MenuDetailResponse

    @GET
    suspend fun fetchMerchantDetail(
        @Url url: String,
        @Query("currency") currency: String
    ): HashMap<String, Any>
}
