/*
 * Finds packages that can host Custom Tabs. It lists every activity that views a web link and
 * keeps those whose package also answers the Custom Tabs connection service action.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri

object CustomTabsPackageHelper {

    private const val ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService"

    /**
     * The browser to open Custom Tabs in: the default browser when it supports them, else the
     * first browser that does, else null.
     */
    fun getPackageName(context: Context): String? {
        val pm = context.packageManager
        // The sample link only serves to match web-browsing activities and is never opened.
        val viewIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"))
        val defaultPackage = pm.resolveActivity(viewIntent, 0)?.activityInfo?.packageName
        val supporting = pm.queryIntentActivities(viewIntent, 0).map { it.activityInfo.packageName }.filter {
            pm.resolveService(Intent(ACTION_CUSTOM_TABS_CONNECTION).setPackage(it), 0) != null
        }
        return if (defaultPackage != null && defaultPackage in supporting) defaultPackage else supporting.firstOrNull()
    }
}
