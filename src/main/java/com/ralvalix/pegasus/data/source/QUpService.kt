/*
 * Receives location broadcasts, records each fix in LocationHelper and AppInfo, and sends it to
 * the repository for a one-time registration and for cached books that qualify. Fixes arrive
 * through a local broadcast receiver registered in onCreate. From there handleLocation updates the
 * zone flag, stores the fix, calls shareLocation and refreshes the signal and mode levels.
 * shareLocation restarts a 25-second timer that asks the provider for a fresh fix while any book
 * qualifies. Backgrounding schedules a remote reset after three minutes, and foregrounding cancels
 * it and re-syncs login. onCreate must run before anything else, because it injects the lateinit
 * fields and creates locationProvider.
 */
package com.ralvalix.pegasus.data.source

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.os.Binder
import android.os.Build
import android.os.IBinder
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import com.google.android.gms.maps.model.LatLng
import com.mivitra.lib.library.LifecycleTracker
import com.mivitra.mapprovider.utils.LocationUtils
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlin.system.exitProcess
import org.json.JSONArray
import org.json.JSONObject
import unnamed.AppInfo
import unnamed.DataRepositoryImpl
import unnamed.GeoPolygon
import unnamed.Injector
import unnamed.LocationHelper
import unnamed.UserLocationProvider
import unnamed.fetchJsonObject
import unnamed.fetchSummary
import unnamed.launchRequest

class QUpService : Service(), LifecycleTracker.Listener {

    @Inject
    lateinit var repository: DataRepositoryImpl

    @Inject
    lateinit var lifecycleTracker: LifecycleTracker

    /**
     * Pending three-minute reset timer, disposed on foreground so that a quick return keeps the
     * remote connection.
     */
    private var locationTimer: Disposable? = null
    /**
     * Repeating 25-second timer that drives shareLocation; every call that passes the guards in
     * shareLocation replaces it.
     */
    private var shareTimer: Disposable? = null

    /**
     * Null until the first fix, so the first check always pushes the zone result to
     * LocationHelper.
     */
    private var lastInsideZone: Boolean? = null

    /**
     * Set by the first shareLocation call that passes its guard. After that, onStartCommand no
     * longer starts provider updates and the geo registration is not sent again.
     */
    private var shareStarted = false

    private var dependenciesInjected: Boolean = false
    /**
     * Set only by onTaskRemoved; it makes onDestroy end the process instead of calling
     * super.onDestroy.
     */
    private var killOnDestroy: Boolean = false

    private lateinit var locationProvider: UserLocationProvider

    private val locationReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val location = intent.getParcelableExtra<Location?>("com.ralvalix.apps.location")
            handleLocation(location)
        }
    }

    private val binder = QUpBinder()

    inner class QUpBinder : Binder() {
        fun getService(): QUpService = this@QUpService
    }

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        if (!dependenciesInjected) {
            Injector.inject(this)
            dependenciesInjected = true
        }
        lifecycleTracker.addListener(this)

        // Notification channels exist only from API 26 (O); on older releases this block is
        // skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mChannel = NotificationChannel(
                "channel_01", "Notification",
                NotificationManager.IMPORTANCE_HIGH
            )
            mChannel.description = "Rider notification"
            val notificationManager = getSystemService<NotificationManager?>(NotificationManager::class.java)
            notificationManager!!.createNotificationChannel(mChannel)
        }
        // The receiver is registered with LocalBroadcastManager, so it only gets
        // "com.ralvalix.apps.broadcast" intents sent inside this app process.
        registerLocationReceiver(locationReceiver, IntentFilter("com.ralvalix.apps.broadcast"))

        locationProvider = UserLocationProvider.getInstance(this)
    }

    override fun onDestroy() {
        // The timers are disposed first, so neither one fires after the remote connection and the
        // receiver have been torn down.
        locationTimer?.dispose()
        shareTimer?.dispose()
        repository.resetRemote()
        locationProvider.stopUpdates()
        unregisterLocationReceiver(locationReceiver)
        lifecycleTracker.removeListener(this)

        // In case killed by user
        if (killOnDestroy) {
            System.runFinalization()
            exitProcess(0)
        } else {
            super.onDestroy()
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // A start intent with stopSelf=true only stops the service; no updates or sync happen.
        if (intent?.getBooleanExtra("stopSelf", false) == true) {
            stopSelf()
            return START_NOT_STICKY
        }

        if (!shareStarted) {
            locationProvider.startUpdates()
        }

        // Without stored user info nothing is synced or pushed, although location updates may
        // already have been started above.
        val userInfo = repository.getUserInfo() ?: return START_NOT_STICKY

        // Send the login info again when started by the user
        if (intent?.getBooleanExtra("startByUser", false) == true) {
            val loginQueries = userInfo.getUserLogin(this)
            repository.syncQueries(loginQueries, null)
        }

        // Push remaining updates
        pushPendingUpdates()
        return START_NOT_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        killOnDestroy = true
        stopSelf()
    }

    override fun onAppBackground() {
        if (repository.isRemoteReady()) {
            // This runs only when the remote connection is ready. Any earlier timer is replaced,
            // so the three minutes count from the latest backgrounding.
            if (locationTimer?.isDisposed == false) locationTimer?.dispose()

            locationTimer = Observable.timer(3, TimeUnit.MINUTES)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    repository.resetRemote()
                }, ErrorLogger)
        }
    }

    override fun onAppForeground() {
        if (locationTimer?.isDisposed == false) locationTimer?.dispose()
        // Login is re-sent only when the remote connection is neither ready nor on, for example
        // after the background timer has reset it.
        if (repository.isRemoteReady() || repository.isRemoteOn()) return

        val userInfo = repository.getUserInfo() ?: return
        val loginQueries = userInfo.getUserLogin(this)
        repository.syncQueries(loginQueries, null)
    }

    private fun handleLocation(location: Location?) {
        if (location == null) return
        val inbound = GeoPolygon.isInChina(this, LatLng(location.latitude, location.longitude))
        // LocationHelper is updated only when the zone result changes. For example, results true,
        // true, false cause two calls: one for the first fix and one for the switch.
        if (lastInsideZone == null || lastInsideZone != inbound) {
            lastInsideZone = inbound
            LocationHelper.getInstance(this).setInsideZone(inbound)
        }
        LocationHelper.getInstance(this).setLastLocation(location)
        shareLocation(location)
        updateLocationProvider(location)
    }

    fun requestLocation(locCallback: (Location?) -> Unit) {
        locationProvider.requestLocation(locCallback)
    }

    fun pushPendingUpdates() {
        // When offline this returns early; otherwise fetchQueries is called with an empty map.
        if(!repository.isOnline()) return
        repository.fetchQueries(HashMap())
    }

    @SuppressLint("CheckResult")
    private fun shareLocation(location: Location?) {
        if (location == null || !repository.isRemoteReady()) return

        if (!shareStarted) {
            shareStarted = true
            val regQueries = JSONObject()
            // Coordinates are built as [longitude, latitude]; a fix at lat 31.2, lng 121.5 gives
            // [121.5, 31.2].
            val regGeo = ArrayList<Double>().apply {
                add(location.longitude)
            }.also {
                it.add(location.latitude)
            }
            regQueries.put("geo", JSONArray(regGeo))
            launchRequest(CoroutineScope(Dispatchers.IO), { repository.fetchJsonObject(regQueries) })
        }

        var sharing = false
        // Each returned book that passes the check gets its own request carrying its bookId and
        // the same [longitude, latitude] pair.
        val sharingBooks = repository.getCachedBooks2(0, 20)
        for (book in sharingBooks) {
            if (book.shareLocation && book.status == 1 || book.status == 6) {
                sharing = true
                val shareQueries = JSONObject()
                val geo = ArrayList<Double>().apply {
                    add(location.longitude)
                }.also {
                    it.add(location.latitude)
                }
                shareQueries.put("bookId", book.bookId)
                shareQueries.put("geo", JSONArray(geo))

                launchRequest(CoroutineScope(Dispatchers.IO), { repository.fetchSummary(shareQueries) })
            }
        }

        // The previous interval is always disposed here, so each fix restarts the 25-second wait.
        // If no book qualified, no new timer is created and periodic sharing stops.
        if (shareTimer?.isDisposed == false) shareTimer?.dispose()

        if (sharing) {
            shareTimer = Observable.interval(25, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Each tick asks the provider for a fresh fix and feeds it back into
                    // shareLocation, which replaces this timer. A null fix, or a remote connection
                    // that is not ready, returns before the dispose, so the current timer keeps
                    // running.
                    requestLocation {
                        shareLocation(it)
                    }
                }, IgnoreErrors)
        }
    }

    private fun updateLocationProvider(location: Location) {
        // Accuracy is in metres; for example 120 gives POOR, 70 gives WEAK and 20 gives STRONG.
        AppInfo.setSignalLevel(when {
            location.accuracy >= 100f -> AppInfo.SignalLevel.POOR
            location.accuracy >= 50f -> AppInfo.SignalLevel.WEAK
            else -> AppInfo.SignalLevel.STRONG
        })

        // Any mode value other than 1, 2 or 3 maps to NO.
        AppInfo.setLocationMode(when(LocationUtils.getLocationMode(this)) {
            3 -> AppInfo.LocationMode.GPS_ONLY
            2 -> AppInfo.LocationMode.NETWORK_ONLY
            1 -> AppInfo.LocationMode.GPS_NETWORK
            else -> AppInfo.LocationMode.NO
        })
    }

    private fun registerLocationReceiver(receiver: BroadcastReceiver, filter: IntentFilter) {
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(receiver, filter)
    }

    private fun unregisterLocationReceiver(receiver: BroadcastReceiver) {
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(receiver)
    }

    companion object

    fun startLocationUpdates() {
        locationProvider.startUpdates()
    }

    fun onLocationUpdate(location: Location?) {
        shareLocation(location)
    }

    /**
     * Errors from the share timer are dropped silently, and the interval subscription ends.
     */
    private object IgnoreErrors : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
        }
    }

    /**
     * The background timer emits only once, so an error here just prints the trace and skips the
     * reset.
     */
    private object ErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            t?.printStackTrace()
        }
    }
}
