/*
 * Rebuilds each outgoing OkHttp request with headers read from LocalStore at call time, then
 * passes it down the chain. header() replaces any value of the same name, and a null or empty
 * token or fleet id leaves that header off.
 */
package unnamed

import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the stored session to every main-API request: the OAuth access token of
 * `/oauth/app/token` as a bearer token, the fleet and the device language.
 */
class DbInterceptor(private val dbSource: LocalStore) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        dbSource.getAccessToken()?.takeIf { it.isNotEmpty() }?.let {
            builder.header("Authorization", "Bearer $it")
        }
        dbSource.getFleetId()?.takeIf { it.isNotEmpty() }?.let { builder.header("fleetId", it) }
        // Locale.getLanguage gives only the language code, e.g. "en", without a region.
        builder.header("Accept-Language", Locale.getDefault().language)
        return chain.proceed(builder.build())
    }
}
