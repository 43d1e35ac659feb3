/*
 * Builds a DialogLauncher from the popup event and its message and shows it at once.
 */
package unnamed

import androidx.fragment.app.FragmentActivity

/**
 * Shows a popup the server pushed (PopupEvent from a notification): its deep-link button opens
 * the link, the in-app button only closes it.
 */
fun FragmentActivity.showPopUp(model: PopupEvent) {
    // A deep link that yields no intent starts nothing.
    DialogLauncher(
        this,
        model,
        model.message,
        { deepLink -> buildDeepLinkIntent(deepLink, this)?.let { startActivity(it) } },
        {}
    ).showDialog()
}
