/*
 * Builds an Intent with buildDeepLinkIntent and starts it. It returns without starting anything
 * when no intent is built, or when fromHome is true and the intent targets HomeActivity.
 */
package unnamed

import android.app.Activity
import com.ralvalix.pegasus.ui.home.HomeActivity

/**
 * Opens the deep link carried by a Firebase dynamic link. fromHome: the caller is the home screen,
 * so a link that leads to home (an unknown target) opens nothing.
 */
fun openDynamicLink(activity: Activity, deepLink: String?, fromHome: Boolean) {
    val intent = buildDeepLinkIntent(deepLink, activity) ?: return
    if (fromHome && intent.component?.className == HomeActivity::class.java.name) {
        return
    }
    activity.startActivity(intent)
}
