/*
 * Rebuilds each request with the fleet id, when LocalStore holds a non-empty one, and the device's
 * language code, then passes it on. header() replaces any same-named header the caller set.
 */
package unnamed

import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Headers for the menu (food, mart) server: the fleet and the device language, without the
 * user's bearer token.
 */
class DbInterceptorAlt(private val dbSource: LocalStore) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        dbSource.getFleetId()?.takeIf { it.isNotEmpty() }?.let { builder.header("fleetId", it) }
        builder.header("Accept-Language", Locale.getDefault().language)
        return chain.proceed(builder.build())
    }
}
