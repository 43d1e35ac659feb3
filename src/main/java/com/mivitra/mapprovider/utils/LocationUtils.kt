/*
 * Checks whether the device's location settings meet a required mode and, when they don't, leads
 * the user through dialogs and a settings screen until they do. checkLocationFor is the entry
 * point: it checks Play services availability, then the Play services settings client, and falls
 * back to ensureLocation. ensureLocation compares getLocationMode with the required mode and
 * either runs the caller's action or starts SettingActivity. SettingActivity shows
 * LocationSettingDialog and reruns ensureLocation on each resume, finishing once the mode matches.
 * Dialog options travel in argument bundles built by each Factory companion, so they survive
 * fragment re-creation.
 */
package com.mivitra.mapprovider.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.MenuItem
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.mivitra.mapprovider.R
import unnamed.LocationRequests
import unnamed.UiHelpersKt
import kotlin.system.exitProcess

object LocationUtils {

    /**
     * Returns 1 when GPS and network are both enabled, 2 for network only,
     * 3 for GPS only and 0 when both are off.
     */
    @JvmStatic
    fun getLocationMode(context: Context): Int {
        // The providers' enabled flags are read on each call, so the result reflects the settings
        // at that moment; for example, GPS on and network off gives 3.
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        val isHighAccuracy = gpsEnabled && networkEnabled
        // Branch order matters: the both-on case must come first, or GPS plus network would match
        // networkEnabled and return 2.
        return when {
            isHighAccuracy -> 1
            networkEnabled -> 2
            gpsEnabled -> 3
            else -> 0
        }
    }

    /**
     * Calls listener when location is usable, or when Play services reports an error the user
     * can't resolve. Otherwise it shows a Play services error dialog, starts the settings
     * resolution flow, or hands off to ensureLocation. requestCode tags the dialog and resolution
     * results that come back to the activity.
     */
    @JvmStatic
    fun checkLocationFor(context: FragmentActivity, requestCode: Int, requiredMode: Int, listener: () -> Unit) {
        val apiAvailability = GoogleApiAvailability.getInstance()
        val resultCode = apiAvailability.isGooglePlayServicesAvailable(context)
        // A missing or invalid Play services install rules out the settings client, so the check
        // falls back to reading the providers through ensureLocation.
        if (resultCode == ConnectionResult.SERVICE_INVALID
            || resultCode == ConnectionResult.SERVICE_MISSING
        ) {
            ensureLocation(context, requiredMode, action = listener)
            return
        }
        // Any other non-success code ends here. A user-resolvable one shows the error dialog and
        // returns without calling listener; the rest let the caller go ahead.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                val errorDialog = PlayServicesErrorDialog.create(requestCode, resultCode)
                errorDialog.show(context.supportFragmentManager, "errorDialog")
                return
            }
            listener()
            return
        }

        // The settings client checks the current device settings against the request from
        // LocationRequests.createLocationRequest; on success listener runs at once.
        val builder = LocationSettingsRequest.Builder().addLocationRequest(LocationRequests.createLocationRequest())
        val locationSettings = builder.build()
        LocationServices.getSettingsClient(context).checkLocationSettings(locationSettings)
            .addOnSuccessListener { listener() }
            .addOnFailureListener { e ->
                if (e is ResolvableApiException && getLocationMode(context) == 0) {
                    // This path runs only for a ResolvableApiException while both providers are
                    // off (mode 0); if the resolution screen can't be started, ensureLocation
                    // decides instead.
                    try {
                        e.startResolutionForResult(context, requestCode)
                    } catch (t: Throwable) {
                        ensureLocation(context, requiredMode, action = listener)
                    }
                } else {
                    // Other failures, including resolvable ones while a provider is still on, are
                    // judged against requiredMode by ensureLocation.
                    ensureLocation(context, requiredMode, action = listener)
                }
            }
    }

    /**
     * When the system says a rationale should be shown, PermissionDeniedDialog explains first and
     * asks again from its OK button; otherwise the request goes straight out. The result arrives
     * in the activity's permission callback under requestCode.
     */
    @JvmStatic
    fun requestPermission(activity: FragmentActivity, requestCode: Int, permission: String, finishActivity: Boolean) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            PermissionDeniedDialog.create(requestCode, finishActivity).show(activity.supportFragmentManager, "dialog")
        } else {
            ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
        }
    }

    // Required mode 13 accepts GPS with or without network; modes 1 and 3 need exactly that mode.
    private fun ensureLocation(
        activity: FragmentActivity,
        requiredMode: Int,
        mockDeny: Boolean = true,
        action: () -> Unit
    ) {
        // For example, requiredMode 13 with the current mode 3 runs action, while requiredMode 1
        // with the current mode 3 goes to the settings screen.
        val currentMode = getLocationMode(activity)
        val modes = arrayOf(1, 3)
        when {
            currentMode in modes && requiredMode == 13
                    || currentMode == 1 && requiredMode == 1
                    || currentMode == 3 && requiredMode == 3 -> action()
            else -> {
                // SettingActivity passes false, so a mismatch seen on its own resume leaves it on
                // screen instead of starting another copy. A failure to start the activity is
                // swallowed, and action is then not called.
                if (mockDeny) {
                    try {
                        activity.startActivity(SettingActivity.createIntent(activity, requiredMode))
                    } catch (t: Throwable) {
                    }
                }
            }
        }
    }

    /**
     * A non-cancelable message dialog whose OK button finishes the hosting activity and ends the
     * process.
     */
    class MockLocationDialog : DialogFragment() {

        private var finishActivity = false

        companion object Factory {
            fun create(finishActivity: Boolean): MockLocationDialog {
                val bundle = Bundle()
                bundle.putBoolean("finish", finishActivity)
                val fragment = MockLocationDialog()
                fragment.arguments = bundle
                return fragment
            }
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val bundle = arguments!!
            finishActivity = bundle.getBoolean("finish")
            val activity = requireActivity()
            return AlertDialog.Builder(activity, R.style.AppCompat_AlertDialog)
                .setCancelable(false)
                .setMessage(R.string.error_mock_location)
                .setPositiveButton(
                    android.R.string.ok
                ) { _, _ ->
                    finishActivity = false
                    // The flag is cleared first so that onDismiss does not repeat the shutdown.
                    getActivity()?.finish()
                    System.runFinalization()
                    exitProcess(0)
                }
                .create()
        }

        /**
         * Finishes the activity and ends the process if the finish flag from the arguments is
         * still set when the dialog goes away.
         */
        override fun onDismiss(dialog: DialogInterface) {
            super.onDismiss(dialog)
            val activity: Activity? = activity
            if (finishActivity && activity != null) {
                activity.finish()
                System.runFinalization()
                exitProcess(0)
            }
        }
    }

    /**
     * Hosts LocationSettingDialog with its finish flag set and closes itself as soon as
     * ensureLocation finds the required mode on resume, for example after the user returns from
     * the system location settings.
     */
    class SettingActivity: AppCompatActivity() {

        /**
         * Stays 13 when the intent has no requiredMode extra.
         */
        private var requiredMode = 13

        companion object Factory {
            fun createIntent(context: Context, requiredMode: Int): Intent {
                return Intent(context, SettingActivity::class.java)
                    .putExtra("requiredMode", requiredMode)
            }
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            requiredMode = intent.getIntExtra("requiredMode", 13)
            showSettingDialog()
        }

        /**
         * A new intent updates requiredMode, and a dialog is added only if none with the tag is
         * attached, which avoids duplicates. A dialog already showing keeps the mode from its own
         * arguments.
         */
        override fun onNewIntent(intent: Intent?) {
            super.onNewIntent(intent)
            if (intent == null) return
            requiredMode = intent.getIntExtra("requiredMode", 13)
            val fragment = supportFragmentManager.findFragmentByTag("SettingDialog")
            if (fragment == null) {
                showSettingDialog()
            }
        }

        override fun onResume() {
            super.onResume()
            // Runs on every resume, including the first one right after onCreate.
            ensureLocation(this, requiredMode, false) {
                finish()
            }
        }

        private fun showSettingDialog() {
            val dialog = LocationSettingDialog.create(true, requiredMode)
            dialog.show(supportFragmentManager, "SettingDialog")
        }
    }

    /**
     * Shows a web guide page chosen by Android version and requiredMode; the toolbar's up arrow
     * closes it.
     */
    class LocationAdviceActivity: AppCompatActivity() {

        companion object Factory {
            fun createIntent(context: Context, requiredMode: Int): Intent {
                return Intent(context, LocationAdviceActivity::class.java)
                    .putExtra("requiredMode", requiredMode)
            }
        }

        @SuppressLint("SetJavaScriptEnabled")
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.location_advice_act)

            val requiredMode = intent.getIntExtra("requiredMode", 13)

            val webView = findViewById<WebView>(R.id.wvTerm)!!

            setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

            supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(true)
                title = ""
            }

            UiHelpersKt.configureWebView(webView)

            // API 28 is Android 9. In both branches mode 3 picks the GPS-only guide, 13 the
            // general guide and any other value the high-accuracy guide.
            if (Build.VERSION.SDK_INT >= 28) {
                webView.loadUrl(
                    when (requiredMode) {
                        3 -> "https://assets.example/guide/LocationSettingGuide_Android_9.0_GPS_only.html"
                        13 -> "https://assets.example/guide/LocationSettingGuide_Android_9.0.html"
                        else -> "https://assets.example/guide/LocationSettingGuide_Android_9.0_High_accuracy.html"
                    }
                )
            } else {
                webView.loadUrl(
                    when (requiredMode) {
                        3 -> "https://assets.example/guide/LocationSettingGuide_Android_4.4_GPS_only.html"
                        13 -> "https://assets.example/guide/LocationSettingGuide_Android_4.4.html"
                        else -> "https://assets.example/guide/LocationSettingGuide_Android_4.4_High_accuracy.html"
                    }
                )
            }
        }

        /**
         * Home finishes the activity, but the call still falls through to super and returns its
         * result.
         */
        override fun onOptionsItemSelected(item: MenuItem): Boolean {
            when (item.itemId) {
                android.R.id.home -> {
                    finish()
                }
            }
            return super.onOptionsItemSelected(item)
        }
    }

    /**
     * A rationale dialog. OK asks this fragment for ACCESS_FINE_LOCATION under the stored
     * requestCode; Cancel finishes the activity and ends the process.
     */
    class PermissionDeniedDialog : DialogFragment() {

        private var finishActivity = false

        companion object Factory {
            fun create(requestCode: Int, finishActivity: Boolean): PermissionDeniedDialog {
                val bundle = Bundle()
                bundle.putInt("requestCode", requestCode)
                bundle.putBoolean("finish", finishActivity)
                val fragment = PermissionDeniedDialog()
                fragment.arguments = bundle
                return fragment
            }
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val bundle = arguments!!
            val requestCode = bundle.getInt("requestCode")
            finishActivity = bundle.getBoolean("finish")
            val activity = requireActivity()
            return AlertDialog.Builder(activity, R.style.AppCompat_AlertDialog)
                .setMessage(R.string.requesting_location_access_rationale)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), requestCode)
                    // Clearing the flag keeps onDismiss from finishing the activity while the
                    // permission request is pending.
                    finishActivity = false
                }
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel) { _, _ ->
                    finishActivity = false
                    getActivity()!!.finish()
                    System.runFinalization()
                    exitProcess(0)
                }
                .create()
        }

        /**
         * Finishes the activity only while the flag is still set; both button handlers clear it
         * before the dialog closes.
         */
        override fun onDismiss(dialog: DialogInterface) {
            super.onDismiss(dialog)
            val activity: Activity? = activity
            if (finishActivity && activity != null) {
                activity.finish()
            }
        }
    }

    /**
     * Wraps the Play services error dialog in a DialogFragment so that the fragment manager shows
     * and restores it.
     */
    class PlayServicesErrorDialog : DialogFragment() {

        companion object Factory {
            fun create(requestCode: Int, errorCode: Int): PlayServicesErrorDialog {
                val bundle = Bundle()
                bundle.putInt("requestCode", requestCode)
                bundle.putInt("errorCode", errorCode)
                val fragment = PlayServicesErrorDialog()
                // The fragment-level flag blocks dismissal by back or outside touch; the returned
                // dialog is also made non-cancelable.
                fragment.isCancelable = false
                fragment.arguments = bundle
                return fragment
            }
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val bundle = arguments!!
            val requestCode = bundle.getInt("requestCode")
            val errorCode = bundle.getInt("errorCode")
            // The dialog is built from the stored error code, and its resolution result is
            // reported under requestCode.
            val dialog = GoogleApiAvailability.getInstance()
                .getErrorDialog(activity, errorCode, requestCode)
            dialog.setCancelable(false)
            return dialog
        }
    }

    /**
     * Asks the user to change location settings. The message depends on requiredMode (13, 3 or any
     * other value); the neutral button opens LocationAdviceActivity, and the positive button opens
     * the system location source settings.
     */
    class LocationSettingDialog : DialogFragment() {

        private var finishActivity = false
        private var requiredMode = 13

        companion object Factory {
            fun create(finishActivity: Boolean, requiredMode: Int): LocationSettingDialog {
                val bundle = Bundle()
                bundle.putBoolean("finish", finishActivity)
                bundle.putInt("requiredMode", requiredMode)
                val fragment = LocationSettingDialog()
                fragment.arguments = bundle
                return fragment
            }
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val bundle = arguments!!
            finishActivity = bundle.getBoolean("finish")
            // Falls back to 13 when the argument is absent.
            requiredMode = bundle.getInt("requiredMode", 13)
            val activity = requireActivity()
            return AlertDialog.Builder(activity, R.style.AppCompat_AlertDialog)
                .setCancelable(false)
                .setMessage(
                    when (requiredMode) {
                        13 -> R.string.setting_location_high_gps
                        3 -> R.string.setting_location_gps
                        else -> R.string.setting_location
                    }
                )
                .setNeutralButton(R.string.how) { _, _ ->
                    startActivity(LocationAdviceActivity.createIntent(activity, requiredMode))
                }
                .setPositiveButton(R.string.go_setting) { _, _ ->
                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }
                .create()
        }

        /**
         * With the finish flag set, as SettingActivity creates it, pressing either button
         * dismisses the dialog and also finishes the host activity.
         */
        override fun onDismiss(dialog: DialogInterface) {
            super.onDismiss(dialog)
            val activity: Activity? = activity
            if (finishActivity && activity != null) {
                activity.finish()
            }
        }
    }
}
