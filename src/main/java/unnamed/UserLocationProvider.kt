/*
 * Holds one process-wide provider built on the application context. It registers a single listener
 * with both the GPS and network providers, on the main looper. Each fix becomes a local broadcast,
 * so receivers in the same process get it without holding the provider. stopUpdates drops that one
 * listener from both providers at once. requestLocation works apart from this cycle and reads only
 * cached fixes.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * The location source of QUpService: while started, every fix from the GPS and network providers
 * is broadcast locally as "com.ralvalix.apps.broadcast" with the fix under
 * "com.ralvalix.apps.location". Missing permission or provider leaves it silent.
 */
class UserLocationProvider private constructor(private val context: Context) {

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: UserLocationProvider? = null

        /**
         * Synchronized, so two first calls cannot build two instances. The application context is
         * stored, so the static field never holds an activity.
         */
        @Synchronized
        fun getInstance(context: Context): UserLocationProvider =
            instance ?: UserLocationProvider(context.applicationContext).also { instance = it }
    }

    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * One shared listener instance lets removeUpdates find and drop both provider registrations
     * together.
     */
    private val listener = LocationListener { location ->
        LocalBroadcastManager.getInstance(context)
            .sendBroadcast(Intent("com.ralvalix.apps.broadcast").putExtra("com.ralvalix.apps.location", location))
    }

    @SuppressLint("MissingPermission")
    fun startUpdates() {
        for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
            try {
                // Each provider is tried on its own, so a missing GPS provider or a
                // SecurityException still leaves network updates registered. The call passes a
                // 10000 ms minimum time hint and no minimum distance.
                manager.requestLocationUpdates(provider, 10000L, 0f, listener, Looper.getMainLooper())
            } catch (e: Exception) {
            }
        }
    }

    fun stopUpdates() {
        manager.removeUpdates(listener)
    }

    /** Answers with the newest known fix of either provider, or null when there is none. */
    @SuppressLint("MissingPermission")
    fun requestLocation(callback: (Location?) -> Unit) {
        val fixes = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER).mapNotNull {
            try {
                manager.getLastKnownLocation(it)
            } catch (e: Exception) {
                null
            }
        }
        // The fix with the newest timestamp wins: a GPS fix at time 1000 and a network fix at time
        // 2000 return the network one. With neither, the callback gets null. The callback runs
        // synchronously on the caller's thread.
        callback(fixes.maxByOrNull { it.time })
    }
}
