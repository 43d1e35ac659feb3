/*
 * Listens for connectivity broadcasts and waits out a one-second timer, restarted by each
 * broadcast, before acting. When the timer fires, it classifies the active network on the main
 * thread and records the connection type and a signal level in AppInfo.instance. On mobile it
 * registers a telephony listener that maps GSM strength to a level and posts a NetworkSignalEvent
 * on the bus at each change. On Wi-Fi the RSSI is read once and bucketed without any bus event,
 * and for other states the level is set to NO.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.telephony.PhoneStateListener
import android.telephony.SignalStrength
import android.telephony.TelephonyManager
import com.squareup.otto.Bus
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Re-checks connection type and signal strength about one second after each connectivity broadcast
 * and updates AppInfo.instance.
 */
class ConnectivityReceiver : BroadcastReceiver() {

    @Inject
    lateinit var mBus: ActivityNavigator

    /**
     * Holds the pending timer so that the next broadcast to this instance can cancel it before it
     * fires.
     */
    var tickDisposable: Disposable? = null

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null) return
        ReceiverRegistry.inject(this, context)
        // Every connectivity change restarts the pending signal check
        if (tickDisposable != null && tickDisposable?.isDisposed == false) tickDisposable?.dispose()
        // The timer emits one value after 1000 ms; observeOn moves the check to the main thread,
        // and any error goes to ErrorConsumer, which only prints it.
        tickDisposable = Observable.timer(1000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(PollConsumer(context, this), ErrorConsumer)
    }

    companion object {
        /**
         * Returns NOT_CONNECTED when there is no active network; connected or connecting mobile
         * gives MOBILE, and any other connected type gives WIFI. For example, a disconnected
         * network whose detailed state is IDLE gives BLOCKED.
         */
        fun getConnectionType(context: Context): AppInfo.ConnectionType {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connectivityManager.activeNetworkInfo
            return networkInfo?.let {
                when (it.state) {
                    NetworkInfo.State.CONNECTED, NetworkInfo.State.CONNECTING -> {
                        when (it.type) {
                            ConnectivityManager.TYPE_MOBILE -> AppInfo.ConnectionType.MOBILE
                            else -> AppInfo.ConnectionType.WIFI
                        }
                    }
                    else -> {
                        when (it.detailedState) {
                            NetworkInfo.DetailedState.BLOCKED,
                            NetworkInfo.DetailedState.IDLE -> {
                                AppInfo.ConnectionType.BLOCKED
                            }

                            else -> {
                                AppInfo.ConnectionType.NOT_CONNECTED
                            }
                        }
                    }
                }
            } ?: AppInfo.ConnectionType.NOT_CONNECTED
        }

        /**
         * This lives in the companion, so every receiver instance shares it and can unregister the
         * listener that an earlier instance registered.
         */
        private var signalListener: SignalStrengthListener? = null

        fun monitorSignal(context: Context, bus: Bus) {
            val connectionType = getConnectionType(context)
            // The type is stored before the signal level so that events posted by the listener
            // report the current type.
            AppInfo.instance.connectionType = connectionType
            when (connectionType) {

                AppInfo.ConnectionType.MOBILE -> {
                    // If the safe cast yields null, no listener is registered, yet signalListener
                    // still ends up pointing at the new listener.
                    val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                    // Each mobile check replaces the previously registered listener, so only one
                    // listener posts events.
                    signalListener?.let { telephonyManager?.listen(it, PhoneStateListener.LISTEN_NONE) }
                    val listener = SignalStrengthListener(bus)
                    signalListener = listener
                    telephonyManager?.listen(listener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS)
                }

                AppInfo.ConnectionType.WIFI -> {
                    val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                    val rssi = wifiManager.connectionInfo.rssi
                    // calculateSignalLevel with 5 levels returns 0 to 4: 4 maps to STRONG, 2 or 3
                    // to WEAK, and 0 or 1 to POOR.
                    val signalLevel = WifiManager.calculateSignalLevel(rssi, 5)
                    AppInfo.instance.signalLevel = when {
                        signalLevel >= 4 -> AppInfo.SignalLevel.STRONG
                        signalLevel >= 2 -> AppInfo.SignalLevel.WEAK
                        else -> AppInfo.SignalLevel.POOR
                    }
                }

                else -> {
                    // Covers BLOCKED and NOT_CONNECTED; no bus event is posted on this path.
                    AppInfo.instance.signalLevel = AppInfo.SignalLevel.NO
                }
            }
        }
    }

    /**
     * Ignores the timer value and reads receiver.mBus only when the tick arrives.
     */
    private class PollConsumer(private val context: Context, private val receiver: ConnectivityReceiver) : Consumer<Long> {
        override fun accept(aLong: Long) {
            monitorSignal(context, receiver.mBus)
        }
    }

    private object ErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    class SignalStrengthListener(private val bus: Bus) : PhoneStateListener() {
        override fun onSignalStrengthsChanged(signalStrength: SignalStrength) {
            super.onSignalStrengthsChanged(signalStrength)
            // Values of 20 or more give STRONG, 10 to 19 give WEAK, and anything lower gives POOR;
            // for example, 15 gives WEAK.
            val connectionStrength = signalStrength.gsmSignalStrength
            AppInfo.instance.signalLevel = when {
                connectionStrength >= 20 -> AppInfo.SignalLevel.STRONG
                connectionStrength >= 10 -> AppInfo.SignalLevel.WEAK
                else -> AppInfo.SignalLevel.POOR
            }
            // The event carries only the connection type's ordinal; the new level is held only in
            // AppInfo.instance.
            bus.post(NetworkSignalEvent(AppInfo.instance.connectionType.ordinal))
        }
    }
}
