/*
 * Process-wide singleton, reached through instance, that describes the device for reports. init
 * must run once with any Context before the getters are useful. Until then the version strings are
 * empty, ime is null and the three permission checks return false. Network fields are written from
 * outside through connectionType, signalLevel and the companion setters. Every state getter
 * returns the enum's name, such as WIFI or NO.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat

/**
 * Device and app state attached to every report: build and version data read once in init, and the
 * network and GPS state the receivers and the location service keep up to date.
 */
class AppInfo private constructor() {

    enum class ConnectionType { NOT_CONNECTED, BLOCKED, MOBILE, WIFI }

    enum class SignalLevel { NO, POOR, WEAK, STRONG }

    enum class LocationMode { NO, GPS_ONLY, NETWORK_ONLY, GPS_NETWORK }

    companion object {
        @JvmStatic
        val instance = AppInfo()

        /** The GPS signal, graded by the location service from the fix accuracy. */
        fun setSignalLevel(level: SignalLevel) {
            // The companion setters write onto the single instance, so callers need no reference
            // to it.
            instance.gpsSignal = level
        }

        fun setLocationMode(mode: LocationMode) {
            instance.locationMode = mode
        }
    }

    @SuppressLint("StaticFieldLeak")
    private var context: Context? = null
    private var version = ""
    private var versionName = ""
    private var ime: String? = null

    /** Who reports and from which app; nothing sets them yet, so crash reports stay off. */
    private var reporterId: String? = null
    private var from: String? = null
    var connectionType = ConnectionType.NOT_CONNECTED
    /** The network signal, graded by ConnectivityReceiver. */
    var signalLevel = SignalLevel.NO
    private var gpsSignal = SignalLevel.NO
    private var locationMode = LocationMode.NO

    @SuppressLint("HardwareIds")
    fun init(context: Context) {
        // Keeps the application context, not the caller's, so the singleton never keeps an
        // activity alive; this is why the static-leak lint warning is suppressed.
        this.context = context.applicationContext
        version = DeviceInfo.getAppVersion(context)
        // A missing package or a null versionName yields an empty string rather than an exception.
        versionName = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Throwable) {
            ""
        }
        // ime holds the ANDROID_ID setting, which needs no permission to read; reading it is why
        // HardwareIds is suppressed.
        ime = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }

    fun getReporterId(): String? = reporterId

    fun getFrom(): String? = from

    fun getVersion(): String = version

    fun getVersionName(): String = versionName

    fun getIme(): String? = ime

    fun getManufacturer(): String = Build.MANUFACTURER

    fun getOsBuild(): String = Build.DISPLAY

    fun getOsVersion(): String = Build.VERSION.RELEASE

    fun getNetworkState(): String = connectionType.name

    fun getNetworkSignal(): String = signalLevel.name

    fun getGpsSignal(): String = gpsSignal.name

    fun getLocationMode(): String = locationMode.name

    /** False before init, like the two checks below. */
    fun getIgnoreBattery(): Boolean {
        val ctx = context ?: return false
        // A missing or unexpected power service also yields false.
        val power = ctx.getSystemService(Context.POWER_SERVICE) as? PowerManager ?: return false
        return power.isIgnoringBatteryOptimizations(ctx.packageName)
    }

    fun getDrawOverlays(): Boolean {
        val ctx = context ?: return false
        return Settings.canDrawOverlays(ctx)
    }

    fun getNotificationEnabled(): Boolean {
        val ctx = context ?: return false
        return NotificationManagerCompat.from(ctx).areNotificationsEnabled()
    }
}
