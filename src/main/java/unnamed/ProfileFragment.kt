/*
 * Shows the signed-in user's profile as read-only fields, filled from the view model's user
 * profile and image host. The same bindProfile pass runs when the view is created, on a
 * ProfileUpdatedEvent, and when phone verification returns RESULT_OK. bindProfile fills the text
 * fields and sets the phone verify state, then hands off to bindVerifyAndTail, which continues
 * into bindSupportId and bindNationalId. Glide loads the avatar and the national IC image, and a
 * progress view is hidden when each load ends. The hasNationalId flag is written in bindNationalId
 * and then read there to decide which views are visible.
 */
package unnamed

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ralvalix.pegasus.ui.profile.edit.ProfileEditActivity
import com.ralvalix.pegasus.ui.sign.SignInActivity
import com.mivitra.ashevilletaxi.R
import com.mivitra.lib.ui.EditText
import com.mivitra.lib.ui.TextView
import com.squareup.otto.Subscribe
import javax.inject.Inject

/**
 * A fragment containing profile's user information
 */
class ProfileFragment @Inject constructor() : BaseFragment<PersonalInfoViewModel>() {
    /**
     * Written only in bindNationalId on each bind; false until the first bind with an id.
     */
    var hasNationalId = false

    private fun startPhoneVerification() {
        // 105 is the request code checked in onActivityResult
        startActivityForResult(SignInActivity.createIntent(requireContext(), verifyPhone = true), 105)
    }

    /**
     * Otto subscriber; rebinds the whole screen from the view model's current profile, so any
     * earlier values are overwritten.
     */
    @Subscribe
    fun onProfileEvent(event: ProfileUpdatedEvent) {
        bindProfile(viewModel!!.getUserProfile(), viewModel!!.getImageHost())
    }

    /**
     * A cancelled or failed verification leaves the screen unchanged; only request 105 with
     * RESULT_OK triggers a rebind.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 105 && resultCode == Activity.RESULT_OK) {
            bindProfile(viewModel!!.getUserProfile(), viewModel!!.getImageHost())
        }
    }

    override fun getLayoutResId() = R.layout.profile_persional_frag

    /**
     * Adds the edit action whose selection is handled in onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.action_edit, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Returning true consumes the edit action; any other item falls through to the base handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.actionEdit) {
            requireContext().let {
                startActivity(ProfileEditActivity.newIntent(it, 1))
            }

            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * setHasOptionsMenu must be called for onCreateOptionsMenu to run; the first bind happens
     * here, once the view exists for requireView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        bindProfile(viewModel!!.getUserProfile(), viewModel!!.getImageHost())
    }

    /**
     * Maps 0, 1 and 2 to labels; null or any other value gives null, which leaves the gender field
     * empty.
     */
    private fun getGenderText(gender: Int?): String? {
        return when (gender) {
            0 -> getString(R.string.male)
            1 -> getString(R.string.female)
            2 -> getString(R.string.other)
            else -> null
        }
    }

    /**
     * A null user returns early and keeps whatever the views already show.
     */
    private fun bindProfile(user: UserProfile?, imageHost: String) {
        if (user == null)
         return
        // Every field is disabled first, so the screen is display-only; editing goes through the
        // menu's edit action.
        requireView().findViewById<TextInputEditText>(ViewIds.tvFirstName)!!.isEnabled = false
        requireView().findViewById<TextInputEditText>(ViewIds.tvLastName)!!.isEnabled = false
        requireView().findViewById<EditText>(ViewIds.tvMail)!!.isEnabled = false
        requireView().findViewById<TextInputEditText>(ViewIds.tvPhone)!!.isEnabled = false
        requireView().findViewById<TextInputEditText>(ViewIds.tvGenderValue)!!.isEnabled = false
        requireView().findViewById<TextInputEditText>(ViewIds.tvDobValue)!!.isEnabled = false
        requireView().findViewById<TextInputEditText>(ViewIds.tvSupportId)!!.isEnabled = false
        requireView().findViewById<AppCompatEditText>(ViewIds.tvNationalIC)!!.isEnabled = false
        requireView().findViewById<TextView>(ViewIds.tv_phone_verify)!!.isEnabled = false
        requireView().findViewById<TextInputLayout>(ViewIds.tilPhone)!!.isEnabled = false

        requireView().findViewById<TextInputEditText>(ViewIds.tvFirstName)!!.setText(user.firstName)
        requireView().findViewById<TextInputEditText>(ViewIds.tvLastName)!!.setText(user.lastName)
        requireView().findViewById<EditText>(ViewIds.tvMail)!!.setText(user.email)
        // The formatted phone is written first and then replaced by user.phone when that is
        // non-empty. For example, an empty phone with a formatted value keeps the formatted value.
        requireView().findViewById<TextInputEditText>(ViewIds.tvPhone)!!.setText(user.phoneFormat?.full)
        if (!user.phone.isNullOrEmpty()) {
            requireView().findViewById<TextInputEditText>(ViewIds.tvPhone)!!.setText(user.phone)
        }

        requireView().findViewById<TextInputEditText>(ViewIds.tvGenderValue)!!.setText(getGenderText(user.profile?.gender))
        // Verify state only when both phone sources are empty; only this branch re-enables the
        // verify label and phone layout, which stay disabled from above otherwise.
        if (user.phoneFormat?.full.isNullOrEmpty() && user.phone.isNullOrEmpty()) {

            requireView().findViewById<TextView>(ViewIds.tv_phone_verify)!!.setTextColor(requireContext().getColorRes(R.color.text_time))
            requireView().findViewById<TextView>(ViewIds.tv_phone_verify)!!.setText(R.string.verify)
            requireView().findViewById<TextView>(ViewIds.tv_phone_verify)!!.isEnabled = true
            requireView().findViewById<TextInputLayout>(ViewIds.tilPhone)!!.isEnabled = true

            bindVerifyAndTail(user, imageHost)
        } else {
            // The verified branch sets the colour and text but leaves both views disabled.
            requireView().findViewById<TextView>(ViewIds.tv_phone_verify)!!.setTextColor(Color.parseColor("#6BA560"))
            requireView().findViewById<TextView>(ViewIds.tv_phone_verify)!!.setText(R.string.verified)

            bindVerifyAndTail(user, imageHost)
        }
    }

    /**
     * Continues the bind after the phone state is set, in this order: click handlers, date of
     * birth, support id, avatar, national id.
     */
    private fun bindVerifyAndTail(user: UserProfile, imageHost: String) {
        // Both the phone layout and the verify label get a handler that calls
        // startPhoneVerification, in either phone state.
        requireView().findViewById<View>(ViewIds.tilPhone)!!.setClickTrackingListener {
            startPhoneVerification()
        }
        requireView().findViewById<View>(ViewIds.tv_phone_verify)!!.setClickTrackingListener {
            startPhoneVerification()
        }

        requireView().findViewById<TextInputEditText>(ViewIds.tvDobValue)!!.setText(user.profile?.dob)

        bindSupportId(user.supportId)

        // An empty or null avatar skips loading and hides the avatar progress at once.
        if (!TextUtils.isEmpty(user.avatar)) {
            var url = user.avatar
            // The avatar URL is passed through appendCacheBuster with the image host, unlike the
            // IC image below, which is plain concatenation.
            url = url?.appendCacheBuster(imageHost)
            // Glide.with(requireActivity()) ties the request to the activity's lifecycle.
            Glide.with(requireActivity())
                .load(url)
                .asBitmap()
                .listener(object : RequestListener<String, Bitmap> {
                    override fun onException(
                        e: Exception,
                        model: String,
                        target: Target<Bitmap>,
                        isFirstResource: Boolean
                    ): Boolean {
                        requireView().findViewById<View>(ViewIds.mProgressAvatar)!!.hideView()
                        // Returning false lets Glide go on with its normal handling; the listener
                        // only hides the progress.
                        return false
                    }

                    override fun onResourceReady(resource: Bitmap, model: String,
                                                 target: Target<Bitmap>,
                                                 isFromMemoryCache: Boolean,
                                                 isFirstResource: Boolean): Boolean {
                        // The progress view is hidden on success as well as failure, so it never
                        // stays visible after a load ends.
                        requireView().findViewById<View>(ViewIds.mProgressAvatar)!!.hideView()
                        return false
                    }
                })
                .into(requireView().findViewById<ImageView>(ViewIds.imvAvatar)!!)
        } else {
            requireView().findViewById<View>(ViewIds.mProgressAvatar)!!.hideView()
        }
        bindNationalId(user, imageHost)
    }

    private fun bindNationalId(user: UserProfile, imageHost: String) {
        // A missing profile is treated like a missing id. A null id and an
        // empty id are treated the same: blank field and hasNationalId false.
        if (user.profile?.idNumber != null) {
            if (user.profile!!.idNumber!!.length > 0) {
                requireView().findViewById<AppCompatEditText>(ViewIds.tvNationalIC)!!.setText(user.profile!!.idNumber)
                hasNationalId = true
            } else {
                hasNationalId = false
                requireView().findViewById<AppCompatEditText>(ViewIds.tvNationalIC)!!.setText("")
            }
        } else {
            hasNationalId = false
            requireView().findViewById<AppCompatEditText>(ViewIds.tvNationalIC)!!.setText("")
        }
        // With the IC image feature on, the image, the id layout and view4 are shown first and
        // then hidden again only when there is neither an image nor an id.
        if (viewModel!!.isNationalIcImageEnabled()) {
            requireView().findViewById<View>(ViewIds.imvICImage)!!.showView()
            requireView().findViewById<View>(ViewIds.tilNationalIC)!!.showView()
            requireView().findViewById<View>(ViewIds.view4)!!.showView()
            if (!TextUtils.isEmpty(user.nationalIcImg)) {
                // Progress is shown only here, just before the load; the hide calls in the
                // listener end it.
                requireView().findViewById<View>(ViewIds.mProgressIC)!!.showView()
                // Plain concatenation, so imageHost must carry any separator. For example, host
                // "h/" plus "a.jpg" gives "h/a.jpg".
                val url = imageHost + user.nationalIcImg
                Glide.with(requireActivity())
                    .load(url)
                    .asBitmap()
                    .listener(object : RequestListener<String, Bitmap> {
                        override fun onException(
                            e: Exception,
                            model: String,
                            target: Target<Bitmap>,
                            isFirstResource: Boolean
                        ): Boolean {
                            requireView().findViewById<View>(ViewIds.mProgressIC)!!.hideView()
                            return false
                        }

                        override fun onResourceReady(resource: Bitmap, model: String,
                                                     target: Target<Bitmap>,
                                                     isFromMemoryCache: Boolean,
                                                     isFirstResource: Boolean): Boolean {
                            requireView().findViewById<View>(ViewIds.mProgressIC)!!.hideView()
                            return false
                        }
                    })
                    .into(requireView().findViewById<ImageView>(ViewIds.imvICImage)!!)
            } else if (!hasNationalId) {
                requireView().findViewById<View>(ViewIds.imvICImage)!!.hideView()
                requireView().findViewById<View>(ViewIds.tilNationalIC)!!.hideView()
                requireView().findViewById<View>(ViewIds.view4)!!.hideView()
            }
        } else {
            // With the feature off, the id layout and view4 follow hasNationalId and the IC image
            // view is always hidden.
            if (hasNationalId) {
                requireView().findViewById<View>(ViewIds.tilNationalIC)!!.showView()
                requireView().findViewById<View>(ViewIds.view4)!!.showView()
            } else {
                requireView().findViewById<View>(ViewIds.tilNationalIC)!!.hideView()
                requireView().findViewById<View>(ViewIds.view4)!!.hideView()
            }
            requireView().findViewById<View>(ViewIds.imvICImage)!!.hideView()
        }
    }

    /**
     * A null or empty support id hides both the field and the copy icon; otherwise both are shown
     * and filled.
     */
    private fun bindSupportId(supportId: String?) {
        if (!supportId.isNullOrEmpty()) {
            requireView().findViewById<View>(ViewIds.tvSupportId)!!.showView()
            requireView().findViewById<View>(ViewIds.imvCopy)!!.showView()
            requireView().findViewById<TextInputEditText>(ViewIds.tvSupportId)!!.setText(supportId)

            // The copy handler is attached again on each bind, which replaces the earlier one.
            requireView().findViewById<View>(ViewIds.imvCopy)!!.setClickTrackingListener {
                val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Copies the field's text at click time, trimmed, not the captured supportId. For
                // example, " 42 " is copied as "42".
                val clip = ClipData.newPlainText("SupportId", requireView().findViewById<TextInputEditText>(ViewIds.tvSupportId)!!.text.toString().trim())
                clipboard.setPrimaryClip(clip)
                // The toast confirms the copy once setPrimaryClip has returned.
                requireActivity().showToastFromResource(R.string.copied, false)
            }
        } else {
            requireView().findViewById<View>(ViewIds.tvSupportId)!!.hideView()
            requireView().findViewById<View>(ViewIds.imvCopy)!!.hideView()
        }
    }
}
