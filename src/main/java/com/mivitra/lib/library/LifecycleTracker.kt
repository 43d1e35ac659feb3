/*
 * Counts started activities and keeps a weak handle on the last resumed one. When the count goes
 * from 0 to 1 every listener gets onAppForeground, and from 1 to 0 onAppBackground. The counts and
 * the handle move only through the lifecycle callbacks below, and listeners are kept in adding
 * order without duplicates.
 */
package com.mivitra.lib.library

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import java.lang.ref.WeakReference
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Follows the activities of the app: the last resumed one is the current context, and the count of
 * started ones tells the listeners when the app goes to the background or comes back.
 */
@Singleton
class LifecycleTracker @Inject constructor() : Application.ActivityLifecycleCallbacks {

    interface Listener {
        fun onAppBackground()
        fun onAppForeground()
    }

    private val listeners = mutableListOf<Listener>()

    private var current: WeakReference<Activity>? = null

    private var startedCount = 0

    fun addListener(listener: Listener) {
        // Adding a listener twice leaves it registered once, so it is called once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    /** The last resumed activity while it is alive, else null. */
    fun getCurrentContext(): Context? = current?.get()

    val isForeground: Boolean
        get() = startedCount > 0

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {
        // Moving between activities does not report background: the next activity starts before
        // the last one stops, so the count goes 1, 2, 1 and never reaches 0.
        startedCount++
        if (startedCount == 1) {
            // A snapshot copy lets a listener add or remove listeners while being called.
            listeners.toList().forEach { it.onAppForeground() }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        // A weak handle, so this singleton does not keep a finished activity in memory.
        current = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        // The guard keeps the count from going negative when a stop arrives without its start
        // having been counted.
        if (startedCount > 0) {
            startedCount--
            if (startedCount == 0) {
                listeners.toList().forEach { it.onAppBackground() }
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        // Cleared only when the destroyed activity is the current one; a newer resumed activity
        // keeps its place.
        if (current?.get() === activity) {
            current = null
        }
    }
}
