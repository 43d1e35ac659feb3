/*
 * Acts as the entry screen. It drops a duplicate launch from the home screen, clears the stored
 * cart, starts connectivity monitoring on the shared event bus and shows an injected
 * LauncherFragment. When the base activity reports that location is ready, the request for the
 * last location is passed on to that fragment.
 */
package com.ralvalix.pegasus.ui.launch

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.pegasus.AppActivity2
import com.mivitra.ashevilletaxi.R
import dagger.Lazy
import javax.inject.Inject
import unnamed.ConnectivityReceiver
import unnamed.FragmentHelper
import unnamed.LauncherViewModel
import unnamed.LauncherFragment
import unnamed.clearCartPreferences

class LauncherActivity : AppActivity2<LauncherViewModel>() {

    override val layoutResId: Int
        get() = R.layout.launch_act

    override val viewModelClass: Class<LauncherViewModel>
        get() = LauncherViewModel::class.java

    @Inject
    @JvmField
    var fragment: Lazy<LauncherFragment>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Started again from the launcher while the task already exists: keep the existing task
        if (!isTaskRoot) {
            val intent = intent
            val action = intent.action
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null) {
                if (action.equals(Intent.ACTION_MAIN)) {
                    // Returning here skips cart clearing, monitoring and fragment setup for the
                    // duplicate instance.
                    finish()
                    return
                }
            }
        }
        clearCartPreferences()
        ConnectivityReceiver.monitorSignal(this, eventBus)
        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            FragmentHelper.addFragment(this, fragment?.get() as Fragment, R.id.contentFrame)
        }
    }

    override fun onLocationReady() {
        // dagger.Lazy returns the same instance on each get(), so this reaches the fragment that
        // this Lazy created for contentFrame.
        fragment?.get()?.requestLastLocation()
    }
}
