package com.ralvalix.pegasus.ui.emergency

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.pegasus.AppActivity2
import com.mivitra.ashevilletaxi.R
import dagger.Lazy
import javax.inject.Inject
import unnamed.EmergencyContactsFragment
import unnamed.EmergencyViewModel
import unnamed.FragmentHelper

class EmergencyActivity : AppActivity2<EmergencyViewModel>() {
    @JvmField
    @Inject
    var emergencyFragment: Lazy<EmergencyContactsFragment>? = null

    override val layoutResId: Int = R.layout.emergency_act
    override val viewModelClass = EmergencyViewModel::class.java
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The emptiness check keeps one contacts fragment through recreation.
        val content = supportFragmentManager.findFragmentById(R.id.contentFrame)
        if (content == null) {
            FragmentHelper.addFragment(this, emergencyFragment?.get() as Fragment, R.id.contentFrame)
        }
        // Comparing to true treats a null intent the same as a missing flag.
        val fromNotification = intent?.getBooleanExtra("is_from_notification", false) == true
        val campaignNotificationId = intent?.getStringExtra("campaignId")
        // The campaign is tracked only when launched from a notification that carries a non-empty
        // campaign id. viewModel is null-safe here, so a missing view model skips it silently.
        if (fromNotification && !campaignNotificationId.isNullOrEmpty()) {
            viewModel?.callApiTrackNotify(campaignNotificationId)
        }
    }
}
