/*
 * Dagger module that builds the networking singletons. Two OkHttp clients are set up the same way
 * except for their first interceptor, DbInterceptor or DbInterceptorAlt, each given the
 * LocalStore. Each client carries one Retrofit interface: AppApi on the default client and
 * ApiClientFactory on the "alt" client. Both Retrofit instances read their base URL from
 * LocalStore.getFleetDisplayName() and get their Gson from the one shared GsonBuilder. Because
 * every provider is @Singleton, that base URL is read only when the component first creates each
 * API.
 */
package unnamed

import com.google.gson.GsonBuilder
import dagger.Module
import dagger.Provides
import java.security.KeyStore
import java.util.Arrays
import java.util.concurrent.TimeUnit
import javax.inject.Named
import javax.inject.Singleton
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
class NetworkModule {


    @Provides
    @Singleton
    fun provideAppApi(dbSource: LocalStore, client: OkHttpClient, builder: GsonBuilder): AppApi {
        // The local builder shadows the GsonBuilder parameter, but builder.create() in its own
        // initializer still refers to the parameter, since the new val is not in scope until its
        // initializer finishes.
        val builder = Retrofit.Builder()
            .baseUrl(dbSource.getFleetDisplayName())
            .addConverterFactory(GsonConverterFactory.create(builder.create()))

        return builder.client(client)
            .build()
            .create<AppApi>(AppApi::class.java)
    }
    @Provides
    @Singleton
    fun provideMenuApi(dbSource: LocalStore, @Named("alt") client: OkHttpClient, builder: GsonBuilder): ApiClientFactory {
        val builder = Retrofit.Builder()
            .baseUrl(dbSource.getFleetDisplayName())
            .addConverterFactory(GsonConverterFactory.create(builder.create()))

        return builder.client(client)
            .build()
            .create<ApiClientFactory>(ApiClientFactory::class.java)
    }


    /**
     * A single shared builder, so both APIs parse Book through BookJsonAdapter.
     */
    @Provides
    @Singleton
    fun provideGsonBuilder(): GsonBuilder {
        // Each create() call on this builder yields a separate Gson instance, and each carries
        // both registered adapters.
        return GsonBuilder()
            .registerTypeAdapter(Book::class.java, Book.BookJsonAdapter())
            .registerTypeAdapter(BookingVerifier::class.java, BookingVerifier.BookingDeserializer())
    }

    @Provides
    @Singleton
    fun provideHttpClient(dbSource: LocalStore): OkHttpClient {
        // Interceptors run in the order they are added, so DbInterceptor sees each request before
        // RetryLoggingInterceptor does.
        val builder = OkHttpClient.Builder()
            .addInterceptor(DbInterceptor(dbSource))
            .addInterceptor(RetryLoggingInterceptor())
            .connectTimeout(30000, TimeUnit.MILLISECONDS)
            .readTimeout(30000, TimeUnit.MILLISECONDS)
            .writeTimeout(30000, TimeUnit.MILLISECONDS)
        // Custom socket factory backed by the platform's default trust manager; failures are ignored
        try {
            val trustManagerFactory: TrustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // A null KeyStore makes the factory load the platform's default trust store.
            trustManagerFactory.init(null as KeyStore?)
            val trustManagers: Array<TrustManager> = trustManagerFactory.getTrustManagers()
            // If there is not exactly one X509TrustManager, check throws IllegalStateException.
            // The catch below then leaves the builder on OkHttp's default TLS setup.
            check(!(trustManagers.size != 1 || trustManagers[0] !is X509TrustManager)) {
                ("Unexpected default trust managers:"
                        + Arrays.toString(trustManagers))
            }
            val trustManager = trustManagers[0] as X509TrustManager
            // OkHttp needs the trust manager passed alongside the socket factory to validate
            // certificate chains.
            builder.sslSocketFactory(SslSocketFactory(), trustManager)
        } catch (_: Throwable) {
        }
        return builder.build()
    }

    @Provides
    @Singleton
    @Named("alt")
    fun provideHttpClientAlt(dbSource: LocalStore): OkHttpClient {
        // Same as provideHttpClient apart from DbInterceptorAlt, so any timeout or TLS change has
        // to be made in both.
        val builder = OkHttpClient.Builder()
            .addInterceptor(DbInterceptorAlt(dbSource))
            .addInterceptor(RetryLoggingInterceptor())
            .connectTimeout(30000, TimeUnit.MILLISECONDS)
            .readTimeout(30000, TimeUnit.MILLISECONDS)
            .writeTimeout(30000, TimeUnit.MILLISECONDS)
        // Custom socket factory backed by the platform's default trust manager; failures are ignored
        try {
            val trustManagerFactory: TrustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            trustManagerFactory.init(null as KeyStore?)
            val trustManagers: Array<TrustManager> = trustManagerFactory.getTrustManagers()
            check(!(trustManagers.size != 1 || trustManagers[0] !is X509TrustManager)) {
                ("Unexpected default trust managers:"
                        + Arrays.toString(trustManagers))
            }
            val trustManager = trustManagers[0] as X509TrustManager
            builder.sslSocketFactory(SslSocketFactory(), trustManager)
        } catch (_: Throwable) {
        }
        return builder.build()
    }

}
