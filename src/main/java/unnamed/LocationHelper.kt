/*
 * Process-wide singleton, created with double-checked locking on a volatile field, wrapping
 * LocationManager. Fixes arrive through setLastLocation and requestLocation and are cached in
 * lastLocation, which getLastLocation, currentLocation and requestLocation read first. Region
 * flags set from outside feed currentCountry. Permission is checked before each LocationManager
 * read that is not served from the cache.
 */
package unnamed

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import androidx.core.content.ContextCompat

/**
 * The app's view of the device location: permission and settings checks, and the last known fix
 * (kept from the services' updates, else read from Android's LocationManager). One per process.
 */
class LocationHelper private constructor(context: Context) {

    /**
     * Holding the application context keeps the singleton from holding on to an activity.
     */
    private val appContext: Context = context.applicationContext

    /**
     * The as? cast leaves this null when no LocationManager comes back; each method then answers
     * false or null.
     */
    private val locationManager: LocationManager? =
        appContext.getSystemService(Context.LOCATION_SERVICE) as? LocationManager

    /**
     * Once non-null it stays non-null, since both writers store only non-null fixes.
     */
    private var lastLocation: Location? = null

    /** Whether the last fix lies inside the China polygon (maps then use the custom server). */
    private var insideZone: Boolean = false

    /**
     * The second flag feeding currentCountry; either flag being true makes it true.
     */
    private var regionChecked: Boolean = false

    /** The last fix as "lat,lng", or null without one. */
    val currentLocation: String?
        get() = getLastLocation()?.let { "${it.latitude},${it.longitude}" }

    fun setLastLocation(location: Location?) {
        if (location != null) {
            lastLocation = location
        }
    }

    fun setInsideZone(inside: Boolean) {
        insideZone = inside
    }

    fun setRegionChecked(checked: Boolean) {
        regionChecked = checked
    }

    /** True when the device is in the region served by the custom map server. */
    fun currentCountry(): Boolean = insideZone || regionChecked

    /**
     * Either fine or coarse permission counts, so a coarse-only grant still passes.
     */
    fun hasPermission(): Boolean =
        ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

    fun isLocationEnabled(): Boolean {
        val manager = locationManager ?: return false
        // A failure from isProviderEnabled is reported as disabled instead of being thrown.
        return try {
            manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch (e: Exception) {
            false
        }
    }

    /** The kept fix, else the newest last-known fix of the enabled providers. */
    @SuppressLint("MissingPermission")
    fun getLastLocation(): Location? {
        // A cached fix short-circuits everything: no provider is queried and permission is not
        // rechecked.
        lastLocation?.let { return it }
        val manager = locationManager ?: return null
        if (!hasPermission()) return null
        var best: Location? = null
        // getProviders(true) lists only enabled providers; a provider that refuses access is
        // skipped.
        for (provider in manager.getProviders(true)) {
            val location = try {
                manager.getLastKnownLocation(provider)
            } catch (e: SecurityException) {
                null
            } ?: continue
            // The newest fix by time wins: network at t=1000 and gps at t=2000 gives the gps fix,
            // whatever the accuracy.
            if (best == null || location.time > best.time) {
                best = location
            }
        }
        // Caching here means later calls return this fix without asking the providers again.
        best?.let { lastLocation = it }
        return best
    }

    /** Gives the last fix at once if there is one, else waits for one update of the best provider. */
    @SuppressLint("MissingPermission")
    fun requestLocation(callback: (Location?) -> Unit) {
        // When the fix comes from the cache or from last-known fixes, the callback runs
        // synchronously on the caller's thread.
        getLastLocation()?.let {
            callback(it)
            return
        }
        val manager = locationManager
        if (manager == null || !hasPermission()) {
            callback(null)
            return
        }
        // Network is preferred over GPS when both are enabled; with neither, the callback gets
        // null at once.
        val provider = when {
            manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) -> LocationManager.NETWORK_PROVIDER
            manager.isProviderEnabled(LocationManager.GPS_PROVIDER) -> LocationManager.GPS_PROVIDER
            else -> {
                callback(null)
                return
            }
        }
        try {
            // requestSingleUpdate delivers at most one fix on the main looper, so the callback
            // then runs on the main thread; if no fix arrives, the callback is never called.
            manager.requestSingleUpdate(provider, object : LocationListener {
                override fun onLocationChanged(location: Location) {
                    // The fix is cached before the callback runs, so code the callback runs sees
                    // it through getLastLocation.
                    setLastLocation(location)
                    callback(location)
                }

                // These callbacks are not used; only the first fix matters.
                override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

                override fun onProviderEnabled(provider: String) {}

                override fun onProviderDisabled(provider: String) {}
            }, Looper.getMainLooper())
        } catch (e: Exception) {
            // Any failure to register the request is reported to the callback as null.
            callback(null)
        }
    }

    /**
     * Factory that hands out the same singleton, so create with any context returns the shared
     * instance.
     */
    class LocationHelperFactory {
        fun create(context: Context): LocationHelper = getInstance(context)
    }

    companion object {
        /**
         * Volatile makes the instance written inside the lock visible to threads that read it
         * outside the lock.
         */
        @Volatile
        private var instance: LocationHelper? = null

        @JvmField
        val factory = LocationHelperFactory()

        /**
         * The unlocked read serves the common case; the second read inside synchronized stops two
         * threads from both constructing an instance. Only the first caller's context is ever
         * used.
         */
        @JvmStatic
        fun getInstance(context: Context): LocationHelper =
            instance ?: synchronized(this) {
                instance ?: LocationHelper(context).also { instance = it }
            }

        /**
         * Lets Kotlin callers write LocationHelper[context].
         */
        operator fun get(context: Context): LocationHelper = getInstance(context)
    }
}
