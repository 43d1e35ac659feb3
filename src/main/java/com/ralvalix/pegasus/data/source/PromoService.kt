/*
 * Sends a single promo-code request in the background. Each start command reads the "AddPromoCode"
 * extra and builds a query with a fixed "bookFrom" value. It runs repository.fetchJsonSecond on
 * the IO dispatcher and stops the service whether the request succeeds or fails. Dependencies are
 * injected once in onCreate, and then the service registers as a lifecycle listener whose
 * callbacks do nothing.
 */
package com.ralvalix.pegasus.data.source

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.mivitra.lib.library.LifecycleTracker
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject
import unnamed.DataRepositoryImpl
import unnamed.Injector
import unnamed.fetchJsonSecond
import unnamed.launchRequest

class PromoService : Service(), LifecycleTracker.Listener {

    @Inject
    lateinit var repository: DataRepositoryImpl

    @Inject
    lateinit var lifecycleTracker: LifecycleTracker

    private val binder = PromoBinder()

    private var dependenciesInjected: Boolean = false

    inner class PromoBinder : Binder()

    override fun onCreate() {
        super.onCreate()
        /**
         * Injection has to run before lifecycleTracker is read on the next line, because that
         * lateinit field is filled by Injector.
         */
        if (!dependenciesInjected) {
            Injector.inject(this)
            dependenciesInjected = true
        }
        lifecycleTracker.addListener(this)
    }

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        stopSelf()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // A null intent or a missing extra leaves promoCode null.
        val promoCode = intent?.getStringExtra("AddPromoCode")
        val queries = JSONObject()
        queries.put("promoCode", promoCode)
        queries.put("bookFrom", "paxApp")
        launchRequest(CoroutineScope(Dispatchers.IO),
            { repository.fetchJsonSecond(queries) },
            {
                stopSelf()
            },
            onError = {
                stopSelf()
            }
        )
        // START_NOT_STICKY means the system will not recreate the service after killing it.
        return START_NOT_STICKY
    }

    override fun onAppBackground() {

    }

    override fun onAppForeground() {

    }
}
