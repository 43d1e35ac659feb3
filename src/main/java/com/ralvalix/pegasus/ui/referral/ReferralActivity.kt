/*
 * Routes a referral launch. Signed-in users either see the code-entry fragment or are sent home.
 * Signed-out users have any referral code in the link saved and are then passed to the launcher.
 * The expiry check is computed first because it feeds the signed-in decision.
 */
package com.ralvalix.pegasus.ui.referral

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.ralvalix.pegasus.AppActivity2
import com.ralvalix.pegasus.ui.home.HomeActivity
import com.ralvalix.pegasus.ui.launch.LauncherActivity
import com.mivitra.ashevilletaxi.R
import com.mivitra.lib.library.QUpReferrer
import javax.inject.Inject
import unnamed.DateUtils
import unnamed.FragmentHelper
import unnamed.ReferralCodeFragment2
import unnamed.ReferralViewModel

class ReferralActivity @Inject constructor() : AppActivity2<ReferralViewModel>() {

    override fun getLayoutResId(): Int = R.layout.referral_act

    override val viewModelClass: Class<ReferralViewModel> get() = ReferralViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // True only when the referral exists, has a non-empty expiry date, is flagged expired and
        // that date is already past; for an expiry 1000 ms before now, searchDate is -1000, so the
        // result is true.
        val isExpired = viewModel!!.referral?.let {
            val expiryDateText = it.expiryDate
            val isExpiredDate =
                if (!expiryDateText.isNullOrEmpty() && it.isExpired == true) {
                    val expiryDate = DateUtils.parse(expiryDateText)
                    val checkTime = System.currentTimeMillis()
                    val searchDate = expiryDate.time - checkTime
                    searchDate < 0
                } else {
                    false
                }
            isExpiredDate
        } ?: false
        if (viewModel!!.isLoggedIn) {
            // The code-entry screen shows when rewards exist with a count of zero and the referral
            // is not expired, or when isComplete is true; every other signed-in case starts
            // HomeActivity and finishes.
            if (!(viewModel!!.hasRewards && viewModel!!.rewardCount == 0 && !isExpired)) {
                if (!viewModel!!.isComplete) {
                    startActivity(Intent(this, HomeActivity::class.java))
                    finish()
                    return
                }
            }
            if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
                // the code-entry screen, on this activity's ReferralViewModel
                FragmentHelper.addFragment(this, ReferralCodeFragment2(), R.id.contentFrame)
            }
        } else {
            var referral = ""
            val data = intent?.dataString
            if (data.isNullOrEmpty().not()) {
                data?.let {
                    // A null host fails the equals check below, so such links save nothing.
                    val uri = Uri.parse(it.trim())
                    // Only links whose host is the referral host carry a referral code
                    if (uri.host.equals("referral")) {
                        if (it.contains("referral/")) {
                            val startIndex = it.indexOf("referral/") + "referral/".length
                            referral = it.substring(startIndex, it.length)
                        }
                        QUpReferrer.saveReferralCode(this, referral)
                    }
                }
            }
            startActivity(Intent(applicationContext, LauncherActivity::class.java))
            finish()
        }
    }

    companion object
}
