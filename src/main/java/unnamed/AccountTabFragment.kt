/*
 * Builds the account tab from profile and state held by HomeViewModel. onViewCreated fills the
 * header through bindUserInfo, then wires each row to open its screen and passes optional rows
 * (emergency, support, quests, membership) to showView or hideView based on view-model checks.
 * onUserUpdated reruns bindUserInfo when a ProfileUpdatedEvent arrives, so the header follows
 * profile edits. A missing profile finishes the host activity. The membership row reaches
 * PointActivity through the companion's onMemberShipClick.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.ralvalix.pegasus.ui.about.AboutActivity
import com.ralvalix.pegasus.ui.emergency.EmergencyActivity
import com.ralvalix.pegasus.ui.events.EventsActivity
import com.ralvalix.pegasus.ui.point.PointActivity
import com.ralvalix.pegasus.ui.profile.ProfileActivity
import com.ralvalix.pegasus.ui.promo.PromoActivity
import com.ralvalix.pegasus.ui.refer.ReferActivity
import com.mivitra.ashevilletaxi.R
import com.squareup.otto.Subscribe
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import javax.inject.Inject
import kotlinx.android.synthetic.main.account_tab.*

class AccountTabFragment @Inject constructor() : BaseFragment<HomeViewModel>() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null view model or a null getTripInfo result both reach bindUserInfo as null, which
        // finishes the activity.
        val userProfile: UserProfile? = viewModel?.getTripInfo()

        bindUserInfo(userProfile)

        // The avatar, the name and the view-profile rows all open ProfileActivity.
        imvAvatarProfile.setClickTrackingListener {
            startActivity(Intent(activity, ProfileActivity::class.java))
        }

        tvTextPersonal.setClickTrackingListener {
            startActivity(Intent(activity, ProfileActivity::class.java))
        }

        tvTextViewProfile.setClickTrackingListener {
            startActivity(Intent(activity, ProfileActivity::class.java))
        }

        tvPromo.setClickTrackingListener {
            // The promo currently selected in bookingState goes into PromoActivity inside a
            // BookingInfo, with "home" and an empty string as its first two values.
            val cityInfo: CityInfo? = viewModel!!.bookingState.selectedPromo

            val bookingInfo : BookingInfo =BookingInfo("home", "", cityInfo, null)
            // Request code 33 is what a result handler must match to tell this launch apart.
            startActivityForResult(
                requireActivity().let { PromoActivity.newIntent(it, bookingInfo) },
                33
            )
        }

        tvRefer.setClickTrackingListener {
            startActivity(Intent(activity, ReferActivity::class.java))
        }

        // Emergency is clickable only while isRideStarted is true; otherwise the row and view3 go
        // to hideView.
        if (viewModel!!.isRideStarted()) {
            tvEmergency.setClickTrackingListener {
                startActivity(Intent(activity, EmergencyActivity::class.java))
            }
        } else {
            tvEmergency.hideView()
            view3.hideView()
        }

        tvAbout.setClickTrackingListener {
            startActivity(Intent(activity, AboutActivity::class.java))
        }

        // Either check being true is enough to show support. The click reads the SIP country code
        // and user id when it fires, not at setup.
        if (viewModel!!.isCallCcVoip() || viewModel!!.isSupportAvailable()) {
            tvSupport.showView()
            view5.showView()
            tvSupport.setClickTrackingListener {
                val sipCountryCode: String? = viewModel!!.getSipCountryCode()
                val promoKey: String? = viewModel!!.getTripInfo()?.userId
                val title: String? = getString(com.mivitra.ashevilletaxi.R.string.help_centre)
                showCallOption(sipCountryCode, promoKey, title, viewModel!!.isSupportAvailable())
            }
        } else {
            tvSupport.hideView()
            view5.hideView()
        }


        val paymentState = viewModel!!.paymentState

        // When paymentState is null, the quest views are left untouched and keep the layout's own
        // visibility.
        if (paymentState != null) {
            // Both conditions are needed: for example, availableOnPax true with urlOfPax "" takes
            // the hide branch.
            if (paymentState.availableOnPax && !paymentState.urlOfPax.isNullOrEmpty()) {
                viewQuests.showView()
                tvQuests.showView()
                tvTagNew.showView()
                tvQuests.setClickTrackingListener {
                    startActivity(Intent(activity, EventsActivity::class.java))
                }
                // Only a null service name falls back to the default string, so an empty name
                // shows blank text.
                val questsLabel: String? = viewModel!!.getServiceName("quests")
                tvQuests.setText(
                    if (questsLabel != null)
                        questsLabel
                    else
                        getString(com.mivitra.ashevilletaxi.R.string.quests)
                )
            } else {
                viewQuests.hideView()
                tvQuests.hideView()
                tvTagNew.hideView()
            }
        }



        val paymentInfo: UserProfile.PointConfig? = viewModel!!.paymentInfo
        // Comparing to true treats a null PointConfig and a false isActive alike, both hiding the
        // membership row.
        if (paymentInfo?.isActive == true) {
            tvMemberShip.showView()
            viewMember.showView()
            tvMemberShip.setClickTrackingListener {
                onMemberShipClick(this)
            }
        } else {
            tvMemberShip.hideView()
            viewMember.hideView()
        }
    }

    // Can run more than once; each run rebinds the copy click listener and starts a new avatar
    // load.
    @SuppressLint("SetTextI18n")
    fun bindUserInfo(userInfo: UserProfile?) {
        // With no profile, the host activity is finished and nothing is bound.
        if (userInfo == null) {
            activity?.finish()
            return
        }
        // String.format prints a null part as "null", so a first name "A" with a null last name
        // shows "A null".
        tvTextPersonal.setText(String.format("%s %s", userInfo.firstName, userInfo.lastName))
        // Only rank 1 shows the VIP badge; every other rank hides it.
        if (userInfo.rank == 1) {
            imvVIP.showView()
        } else {
            imvVIP.hideView()
        }
        if (!userInfo.supportId.isNullOrEmpty()) {
            tvSupportId.showView()
            view6.showView()
            imvCopy.showView()
            // The label and the id are joined by a colon with no space.
            tvSupportId.setText(String.format("%s:%s", getString(com.mivitra.ashevilletaxi.R.string.support_id), userInfo.supportId))
            imvCopy.setClickTrackingListener {
                // Copies the bare supportId, without its label, to the clipboard under the clip
                // label "SupportId", then confirms with a toast.
                val clipBoard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("SupportId", userInfo.supportId)
                clipBoard.setPrimaryClip(clip)
                requireActivity().showToastFromResource(com.mivitra.ashevilletaxi.R.string.copied, false)
            }
        } else {
            imvCopy.hideView()
            view6.hideView()
            tvSupportId.hideView()
        }

        // TextUtils.isEmpty is true for both null and "", so no load starts and the current image
        // stays.
        if (!TextUtils.isEmpty(userInfo.avatar)) {
            val avatar: String? = userInfo.avatar

            val avatarUrl: String? = if (avatar == null) null else avatar.appendCacheBuster(viewModel!!.currentOperatorName)

            // asBitmap matches AvatarLoadListener's Bitmap type. The listener must be set before
            // into, because into starts the request.
            Glide.with(activity)
                .load(avatarUrl)
                .asBitmap().apply {
                    listener(AvatarLoadListener())
                    into(imvAvatarProfile)
                }
        }
    }

    // Otto calls this for each posted ProfileUpdatedEvent while the fragment is registered on the
    // bus. The profile is re-read from the view model, and the event's contents are not used.
    @Subscribe
    fun onUserUpdated(model: ProfileUpdatedEvent) {
        val userProfile: UserProfile? = viewModel?.getTripInfo()
        bindUserInfo(userProfile)
    }

    // Returning false from both callbacks leaves the event unconsumed, so Glide still applies the
    // bitmap or error drawable to the target itself.
    class AvatarLoadListener : RequestListener<String, Bitmap> {
        override fun onException(
            e: Exception?,
            model: String?,
            target: Target<Bitmap>?,
            isFirstResource: Boolean
        ): Boolean {
            return false
        }

        override fun onResourceReady(
            resource: Bitmap?,
            model: String?,
            target: Target<Bitmap>?,
            isFromMemoryCache: Boolean,
            isFirstResource: Boolean
        ): Boolean {
            return false
        }
    }

    fun openPointActivity() {
        val i: Intent = Intent(requireContext(), PointActivity::class.java)
        startActivity(i)
    }

    override fun getLayoutId(): Int = R.layout.account_tab

    companion object {
        @JvmStatic
        fun onMemberShipClick(fragment: AccountTabFragment) {
            fragment.openPointActivity()
        }
    }
}
