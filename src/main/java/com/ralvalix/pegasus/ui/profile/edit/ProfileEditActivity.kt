/*
 * Opens the profile editor in one of two modes and can also report a campaign notification. The
 * mode comes from the from extra set by newIntent and decides whether the back button shows. The
 * injected EditProfileFragment goes into contentFrame once. A launch from a notification that
 * carries a campaign id triggers callApiTrackNotify on the view model.
 */
package com.ralvalix.pegasus.ui.profile.edit

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.ralvalix.pegasus.AppActivity2
import com.mivitra.ashevilletaxi.R

import dagger.Lazy

import javax.inject.Inject

import unnamed.EditProfileFragment
import unnamed.FragmentHelper
import unnamed.ProfileEditViewModel

class ProfileEditActivity : AppActivity2<ProfileEditViewModel>() {

    @Inject
    @JvmField
    var fragmentProvider: Lazy<EditProfileFragment>? = null

    @JvmField
    @Inject
    var editMode : Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The caller's mode comes in the "from" extra (1 edit, 2 first-time completion).
        editMode = intent?.getIntExtra("from", editMode) ?: editMode
        // For example, from = 2 gives editMode 2 and hides the back button; any value other than 1
        // hides it.
        setBackButtonVisible(editMode == 1)
        val oldFrag = supportFragmentManager.findFragmentById(R.id.contentFrame)
        if(oldFrag == null){
            val frag = fragmentProvider?.get() as Fragment
            FragmentHelper.addFragment(this, frag, R.id.contentFrame)
        }

        // Opened from a campaign notification: pass the campaign id on to the view model
        val isFromNotification : Boolean = intent?.getBooleanExtra("is_from_notification",false) ?: false
        val campaignId : String? = intent?.getStringExtra("campaignId")

        // Both conditions are needed: a null or empty campaignId skips the call even when launched
        // from a notification, and viewModel?. skips it if no view model is set.
        if(isFromNotification && (campaignId?.isNotEmpty() == true)){
            viewModel?.callApiTrackNotify(campaignId)
        }
    }

    override fun getLayoutResId(): Int = R.layout.profile_edt_act

    override val viewModelClass: Class<ProfileEditViewModel> get() = ProfileEditViewModel::class.java

    companion object {
        /**
         * from is stored as an Int extra under the same key that onCreate reads back.
         */
        fun newIntent(context: Context,from : Int) : Intent{

            val intent = Intent(context, ProfileEditActivity::class.java)

            intent.putExtra("from",from)

            return intent
        }
    }
}
