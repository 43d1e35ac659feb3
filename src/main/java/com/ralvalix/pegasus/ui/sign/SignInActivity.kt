/*
 * Opens the sign-in flow. onCreate clears cart preferences and resets timing and banner state
 * before adding the lazily built SignInFragment, and the back key is offered to that fragment
 * first. createIntent builds the intent that starts this activity with an optional message and an
 * optional phone-verification flag.
 */
package com.ralvalix.pegasus.ui.sign

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.pegasus.AppActivity2
import com.mivitra.ashevilletaxi.R
import dagger.Lazy
import javax.inject.Inject
import unnamed.FragmentHelper
import unnamed.SignInFragment
import unnamed.SignInViewModel
import unnamed.clearCartPreferences

class SignInActivity : AppActivity2<SignInViewModel>() {

    override fun getLayoutResId(): Int = R.layout.signin_act

    override val viewModelClass: Class<SignInViewModel> get() = SignInViewModel::class.java

    @Inject
    @JvmField
    var signInFragment: Lazy<SignInFragment>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        clearCartPreferences()
        // Timing values go to 0 and banner indices and counts go to -1, so whatever was set before
        // this screen opened does not carry over.
        lastTimestamp = 0
        lastDelay = 0
        homeBannerIndex = -1
        otherBannerIndex = -1
        homeBannerCount = -1
        otherBannerCount = -1
        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            FragmentHelper.addFragment(
                this,
                signInFragment?.get() as Fragment,
                R.id.contentFrame
            )
        }
    }

    // The fragment steps back through its screens before the activity closes.
    override fun onBackPressed() {
        if (signInFragment?.get()?.onBackPressed() != true) {
            super.onBackPressed()
        }
    }

    companion object {
        fun createIntent(
            context: Context,
            msg: String? = null,
            verifyPhone: Boolean? = null
        ): Intent {
            // verifyPhone is added only when non-null, while msg is always put, null included;
            // FLAG_ACTIVITY_CLEAR_TOP brings back an existing SignInActivity in the task and
            // removes the activities above it instead of opening another.
            return Intent(context, SignInActivity::class.java).apply {
                verifyPhone?.let { putExtra("verifyPhone", it) }
                putExtra("msg", msg)
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
        }
    }

}
