package com.ralvalix.pegasus.ui.food

import unnamed.buildDeepLinkIntent

/** A popup's link button: opens the screen its deep link names, if any. */
class LaunchUrlAction(private val activity: FoodActivity) : (String) -> Unit {
    override fun invoke(deepLink: String) {
        buildDeepLinkIntent(deepLink, activity)?.let { activity.startActivity(it) }
    }
}
