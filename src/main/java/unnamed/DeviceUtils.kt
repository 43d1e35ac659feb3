/*
 * Groups device and app helpers in one singleton: phone-number region lookup, country detection,
 * device identifiers, permission and app-op checks, running task and service queries,
 * installed-package probes, asset loading, AES decryption and deep copying by serialization.
 * getCountryIso builds on lacksPermission and getRegionCode, and every installed-app probe funnels
 * into isPackageInstalled. The only shared state is resultCode and initialized.
 * checkHmsAvailability reads and writes them, and HmsUpdateCallback later updates them through
 * setResultCode and setInitialized. A SUCCESS stored in resultCode short-circuits every later
 * availability check.
 */
package unnamed

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.util.SparseArray
import androidx.core.app.AppOpsManagerCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.huawei.hms.adapter.AvailableAdapter
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object DeviceUtils {
    /**
     * Last HMS availability result. Once it holds SUCCESS, checkHmsAvailability returns at once,
     * so it starts as a non-success value.
     */
    private var resultCode = 12
    /**
     * Set after the first real HMS probe, so repeated calls return 1 instead of probing again.
     * HmsUpdateCallback clears it when an update fails, which allows a new probe.
     */
    private var initialized = false

    /**
     * Get user region code based on user phone number. Region code is used by google libphonenumber
     *
     * @return the region Code of the given Phone Number
     */
    @JvmStatic
    fun getRegionCode(phoneNumber: String?): String? {
        if (phoneNumber == null) {
            return null
        }
        val phoneUtil = PhoneNumberUtil.getInstance()
        try {
            // With a null default region, only numbers in international form such as +60... can be
            // parsed. A national-format number throws NumberParseException, and the method then
            // returns null.
            val phone = phoneUtil.parse(phoneNumber, null)
            return phoneUtil.getRegionCodeForNumber(phone)
        } catch (ignore: NumberParseException) {
        }
        return null
    }

    @JvmStatic
    fun setInitialized(initialized: Boolean) {
        this.initialized = initialized
    }

    @JvmStatic
    fun setResultCode(resultCode: Int) {
        this.resultCode = resultCode
    }

    @JvmStatic
    fun isGoogleServicesAvailable(context: Context): Boolean {
        val code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
        // Only SERVICE_INVALID and SERVICE_MISSING count as unavailable. Other non-success codes,
        // such as SERVICE_VERSION_UPDATE_REQUIRED or SERVICE_DISABLED, still give true.
        val validCode = arrayOf(
            ConnectionResult.SERVICE_INVALID,
            ConnectionResult.SERVICE_MISSING,
        )
        return !validCode.contains(code)
    }

    /**
     * Decrypts a Base64 AES/CBC text with the given key.
     *
     * @param decrypted text you want to decrypt
     * @param key a key
     */
    @JvmStatic
    fun decrypt(decrypted: String, key: String): String? {
        try {
            // The same 16-byte IV is used for every call. The key's UTF-8 bytes must be 16, 24 or
            // 32 long for AES, or init throws and null is returned.
            val kiv = "sampleiv12345678".toByteArray(Charsets.UTF_8)
            val kipr = IvParameterSpec(kiv)
            val kbs = key.toByteArray(Charsets.UTF_8)
            val ks = SecretKeySpec(kbs, "AES")
            val ci = Cipher.getInstance("AES/CBC/PKCS5PADDING")
            ci.init(Cipher.DECRYPT_MODE, ks, kipr)
            // Bad Base64, a wrong key and bad padding all throw. Every Throwable is swallowed, so
            // callers only ever see null on failure.
            return String(ci.doFinal(Base64.decode(decrypted, Base64.DEFAULT)), Charsets.UTF_8)
        } catch (e: Throwable) {
        }
        return null
    }

    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getCountryIso(paramContext: Context): String? {
        var context = paramContext

        // Falls back to the given context when applicationContext is null.
        context = context.applicationContext ?: context

        var tm: TelephonyManager? = null
        var countryIso: String? = null

        // tm stays null when lacksPermission reports READ_PHONE_STATE as missing. That also skips
        // both the line-number lookup and the network-country lookup below.
        if (!lacksPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        }
        // Order of preference is the region parsed from the line number, then the network country,
        // then the default locale's country.
        if (tm != null && !lacksPermission(context, "android.permission.READ_PHONE_NUMBERS")) {
            val phone = tm.line1Number

            // Blank numbers and all-zero placeholders like 0000 are skipped. Other numbers go
            // through getRegionCode, which resolves only international-format numbers.
            if (!TextUtils.isEmpty(phone) && !Regex("^0*$").matches(phone)) {
                countryIso = getRegionCode(phone)
            }
        }

        if (countryIso == null) {
            // networkCountryIso gives lowercase codes such as my and may be an empty string. An
            // empty string is not null, so it becomes the result without the locale fallback.
            countryIso = if (tm != null) tm.networkCountryIso else null
            if (countryIso == null) {
                countryIso = Locale.getDefault().country
            }
        }

        // Uppercasing with Locale.US keeps results such as MY the same whatever the device's
        // locale casing rules are.
        return countryIso?.uppercase(Locale.US)
    }

    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getDeviceIdOrAndroidId(paramContext: Context): String {
        val deviceId = getDeviceId(paramContext)
        // Falls back to Settings.Secure.ANDROID_ID when getDeviceId gives null or empty, for
        // example without READ_PHONE_STATE.
        if (deviceId == null || deviceId.isEmpty()) {
            return Settings.Secure.getString(paramContext.contentResolver, Settings.Secure.ANDROID_ID)
        }
        return deviceId
    }

    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getDeviceId(context: Context): String? {
        val permission = Manifest.permission.READ_PHONE_STATE
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            try {
                // The imei getter exists from API 26, and older releases use the deviceId getter.
                // Any exception here, such as a SecurityException, is swallowed and null is
                // returned.
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    tm.imei
                } else {
                    tm.deviceId
                }
            } catch (ignore: Throwable) {
            }
        }
        return null
    }

    @JvmStatic
    fun isAppInForeground(context: Context): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        var foreground = false
        try {
            // Only the top task is inspected, and its top activity's package must equal this app's
            // package. A null component or any exception leaves the result false.
            val taskInfo: List<ActivityManager.RunningTaskInfo> = am.getRunningTasks(1)
            if (!taskInfo.isEmpty()) {
                val component = taskInfo[0].topActivity
                if (component?.packageName == context.packageName) {
                    foreground = true
                }
            }
        } catch (e: Exception) {
        }
        return foreground
    }

    @JvmStatic
    fun isServiceRunning(context: Context, serviceClass: Class<*>): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Integer.MAX_VALUE asks for every running service the system will report. A match needs
        // both the class name and this app's package.
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.name == service.service.className && context.packageName == service.service.packageName) {
                return true
            }
        }
        return false
    }

    /**
     * Returns true only when the permission is not granted and it maps to an app op;
     * a granted permission gives false.
     */
    @JvmStatic
    fun lacksPermission(context: Context, permission: String): Boolean {
        val granted = ContextCompat.checkSelfPermission(
            context,
            permission
        ) == PackageManager.PERMISSION_GRANTED

        // A granted permission returns false without consulting app ops.
        if (!granted) {
            val op = AppOpsManagerCompat.permissionToOp(permission)
            if (op != null && !op.isEmpty()) {
                // noteOpNoThrow records the op access for this uid and package and reports a mode
                // instead of throwing. Because granted is false in this branch, the result is true
                // whatever mode comes back.
                if (AppOpsManagerCompat.noteOpNoThrow(
                        context,
                        op,
                        Process.myUid(),
                        context.packageName
                    ) != AppOpsManagerCompat.MODE_ALLOWED || !granted
                ) {
                    return true
                }
            }
        }

        return false
    }

    @JvmStatic
    fun areAllPermissionsGranted(
        grantPermissions: Array<String>,
        grantResults: IntArray,
        permission: Array<String>
    ): Boolean {
        var grantedPermissionCount = 0
        // Pairs are compared by position. Entry i counts only if the names at index i match and
        // its result is PERMISSION_GRANTED. Example: requested [A,B], returned [A,B] and results
        // [GRANTED, DENIED] give a count of 1, which is not 2, so the result is false.
        for (i in 0..grantPermissions.size - 1) {
            if (permission[i] == grantPermissions[i]) {
                grantedPermissionCount += if (grantResults[i] == PackageManager.PERMISSION_GRANTED) 1 else 0
            }
        }
        return grantedPermissionCount == permission.size
    }

    /**
     * Each of these probes checks one fixed package name through isPackageInstalled.
     */
    fun isDacseeInstalled(activity: Context): Boolean {
        val pm = activity.packageManager
        return isPackageInstalled("com.dacsee", pm)
    }

    fun isGrabPassengerInstalled(activity: Context): Boolean {
        val pm = activity.packageManager
        return isPackageInstalled("com.grabtaxi.passenger", pm)
    }

    fun isJomRidesInstalled(activity: Context): Boolean {
        val pm = activity.packageManager
        return isPackageInstalled("com.jomrides", pm)
    }

    fun isInDriverInstalled(activity: Context): Boolean {
        val pm = activity.packageManager
        return isPackageInstalled("sinet.startup.inDriver", pm)
    }

    fun isMulaInstalled(activity: Context): Boolean {
        val pm = activity.packageManager
        return isPackageInstalled("com.mula.person.user", pm)
    }

    fun isSaferInstalled(activity: Context): Boolean {
        val pm = activity.packageManager
        return isPackageInstalled("com.safer.user", pm)
    }

    fun isTaxseeInstalled(activity: Context): Boolean {
        val pm = activity.packageManager
        return isPackageInstalled("com.taxsee.taxsee", pm)
    }

    fun isVippsInstalled(activity: Context): Boolean {
        val pm = activity.packageManager
        // True when either the base package or the one checked by isVippsMtInstalled is present.
        return isPackageInstalled("no.dnb.vipps", pm) || isVippsMtInstalled(activity)
    }

    fun isVippsMtInstalled(context: Context): Boolean {
        val pm = context.packageManager
        return isPackageInstalled("no.dnb.vipps.mt", pm)
    }

    fun isMyCarAsiaInstalled(activity: Context): Boolean {
        val pm = activity.packageManager
        return isPackageInstalled("com.mycarasia.mycarsuperapp", pm)
    }

    fun isMyGoInstalled(activity: Context): Boolean {
        val pm = activity.packageManager
        return isPackageInstalled("com.mygo.user", pm)
    }

    fun loadCountries(context: Context): Pair<ArrayList<Country>, SparseArray<ArrayList<Country>>> {
        val countriesByCountryCode = SparseArray<ArrayList<Country>>()
        // The capacity is only a sizing hint, and the list grows as needed.
        val countries = ArrayList<Country>(233)
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(
                InputStreamReader(context.applicationContext.assets.open("countries.dat"), "UTF-8")
            )

            var count = 0
            // Each line of countries.dat becomes one Country, numbered by its position from 0.
            // Countries sharing mCountryCode are grouped into one list in file order, so one code
            // can map to several entries.
            for (line in reader!!.lineSequence()) {
                val country = Country(line, count++)
                countries.add(country)
                var countriesWithSameCode = countriesByCountryCode.get(country.mCountryCode)
                if (countriesWithSameCode == null) {
                    countriesWithSameCode = ArrayList()
                    countriesByCountryCode.put(country.mCountryCode, countriesWithSameCode)
                }
                countriesWithSameCode.add(country)
            }
        } catch (ignore: IOException) {
        } finally {
            try {
                reader?.close()
            } catch (ignore: IOException) {
            }
        }
        // An IOException is swallowed, so the pair holds whatever lines were read before the
        // failure, possibly none.
        return Pair(countries, countriesByCountryCode)
    }

    fun startHmsUpdate(availableAdapter: AvailableAdapter, context: Context) {
        Log.i("HmsUpdateUtil", "HMS update start :")
        // startResolution needs an Activity, so the context is unwrapped through ContextWrapper
        // layers. A context with no Activity underneath gives null, and the update is skipped.
        val activity = getActivity(context)
        if (activity == null) {
            Log.e("HmsUpdateUtil", "HMS is not available26")
            return
        }
        // The outcome arrives later in HmsUpdateCallback, which updates resultCode or initialized.
        availableAdapter.startResolution(activity, HmsUpdateCallback)
    }

    fun checkHmsAvailability(context: Context): Int {
        if (resultCode == ConnectionResult.SUCCESS) {
            return ConnectionResult.SUCCESS
        }

        val TAG = "HmsUpdateUtil"

        Log.d(TAG, "isInitialized is:" + initialized)
        // After one probe, later calls return 1 without probing until HmsUpdateCallback resets
        // initialized after a failed update.
        if (initialized) {
            return 1
        }
        val availableAdapter: AvailableAdapter = AvailableAdapter(50000300)
        val result: Int = availableAdapter.isHuaweiMobileServicesAvailable(context)
        Log.i(TAG, "HMS update result is: " + result)
        initialized = true
        // A user-resolvable error launches the update flow, and any other non-success code is only
        // logged.
        if (result == ConnectionResult.SUCCESS) {
            Log.i(TAG, "HMS is avaiable")
        } else if (availableAdapter.isUserResolvableError(result)) {
            DeviceUtils.startHmsUpdate(availableAdapter, context)
        } else {
            Log.e(TAG, "HMS is not avaiable 26")
        }
        // The raw result is stored even when it is a failure. Only SUCCESS enables the
        // short-circuit at the top.
        resultCode=result
        return result
    }

    private object HmsUpdateCallback : AvailableAdapter.AvailableCallBack {
        /**
         * Success stores SUCCESS so that checkHmsAvailability short-circuits from then on. Failure
         * clears initialized so that the next check probes again.
         */
        override fun onComplete(status: Int) {
            if (status == ConnectionResult.SUCCESS) {
                setResultCode(status)
                Log.i("HmsUpdateUtil", "HMS update start success")
            } else {
                Log.e("HmsUpdateUtil", "HMS update failed: $status")
                setInitialized(false)
            }
        }
    }

    fun readAssetFile(filename: String, context: Context): String? {
        var str: String? = null
        try {
            val inputStream = context.assets.open(filename)
            // The buffer is sized from available() and filled by one read call, then decoded as
            // UTF-8. Any failure, including a missing asset, gives null.
            val size: Int = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            str = String(buffer, Charsets.UTF_8)

        } catch (e: Throwable) {
        }

        return str
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Serializable> deepCopy(original: T?): T? {
        // Return null directly
        if (null == original) {
            return null
        }
        // Copies by serializing to an in-memory byte array and reading it back, so every object
        // reachable from original must be Serializable. NotSerializableException or
        // ClassNotFoundException reaches the caller.
        val byteOutputStream = ByteArrayOutputStream()
        val objectOutputStream = ObjectOutputStream(byteOutputStream)
        objectOutputStream.writeObject(original)
        // Closing before toByteArray flushes the buffered object data into byteOutputStream.
        objectOutputStream.close()
        val byteInputStream = ByteArrayInputStream(byteOutputStream.toByteArray())
        val objectInputStream = ObjectInputStream(byteInputStream)
        val copy = objectInputStream.readObject() as T
        return copy
    }

    fun getActivity(context: Context): Activity? {
        if (context is Activity) {
            return context
        }
        return if (context is ContextWrapper) {
            // Recursion follows baseContext chains. For example, a ContextThemeWrapper around an
            // Activity returns that Activity.
            getActivity(context.baseContext)
        } else null
    }

    fun isPackageInstalled(packageName: String, pm: PackageManager): Boolean {
        return try {
            // Flag 0 asks for basic info only. NameNotFoundException or any other Throwable gives
            // false, and on API 30+ a package hidden by package visibility rules also reads as not
            // installed.
            pm.getPackageInfo(packageName, 0)
            true
        } catch (e: Throwable) {
            false
        }
    }
}
