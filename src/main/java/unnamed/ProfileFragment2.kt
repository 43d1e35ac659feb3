/*
 * Runs the signed-in user's profile screen: the fleet (provider) row, Facebook link state,
 * corporate entry, default tip and logout. onViewCreated wires the click listeners, registers the
 * Facebook login callback, renders from the view model's userSession, attaches the bottom sheet
 * and then observes the view model's LiveData. One bottom sheet hosts two panels, the provider
 * list and the social accounts panel; showing either expands it, and collapsing it runs
 * onBackPressed to restore the title and hide the save item. A provider switch runs from
 * loadGroups to the groups observer, then onItemClick sets selectedFleet, the save item calls
 * switchProvider, and the outcome arrives through onSwitchLogin or the switchResultCode observer.
 * The Facebook login result reaches its callback only because onActivityResult forwards to
 * callbackManager.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.ralvalix.pegasus.AppActivity2
import com.ralvalix.pegasus.data.source.QUpVoipImpl
import com.ralvalix.pegasus.ui.corporate.CorporateActivity
import com.ralvalix.pegasus.ui.corporate.info.CorporateInfoActivity
import com.ralvalix.pegasus.ui.places.PlacesActivity
import com.ralvalix.pegasus.ui.profile.personal_info.PersonalInfoActivity
import com.ralvalix.pegasus.ui.sign.SignInActivity
import com.mivitra.ashevilletaxi.R
import com.mivitra.lib.ui.CustomLayoutManager
import com.mivitra.lib.ui.QUpBottomSheetBehavior
import com.mivitra.lib.ui.TextView
import com.squareup.otto.Subscribe
import unnamed.UserProfile.SocialAccount.Companion.hasAppleAccount
import unnamed.UserProfile.SocialAccount.Companion.hasFacebookAccount
import java.util.Locale
import javax.inject.Inject

/**
 * Implements the recycler item listener so that taps on provider rows reach onItemClick.
 */
class ProfileFragment2 @Inject constructor() : BaseFragment<ProfileViewModel>(), RecyclerItemTouchListener.OnItemClickListener {

    override val layoutResId: Int
        get() = R.layout.profile_frag

    /**
     * Stays null unless setupBottomSheet finds a QUpBottomSheetBehavior; every use goes through
     * ?., so without one the sheet state changes do nothing.
     */
    private var bottomSheetBehavior: QUpBottomSheetBehavior<*>? = null
    /**
     * Kept so the cancel button and the tipSaved observer can close the dialog; each showTipDialog
     * call replaces it.
     */
    private var tipDialog: AlertDialog? = null
    /**
     * Set in onCreateOptionsMenu; it is visible only while the provider list is shown, and
     * onItemClick enables it only for a fleet other than the current one.
     */
    private var saveMenuItem: MenuItem? = null
    private var providerAdapter: ProviderAdapter? = null
    /**
     * Backing list handed to ProviderAdapter; onItemClick indexes it by adapter position, so it
     * must keep the adapter's order. It is cleared when the sheet collapses.
     */
    private val fleets = arrayListOf<FleetItem>()
    /**
     * Set by onItemClick; the save action and the retry paths dereference its fleetId with !!.
     */
    private var selectedFleet: FleetItem? = null
    /**
     * Created in onViewCreated and fed by onActivityResult, which is how Facebook login results
     * reach the registered callback.
     */
    private var callbackManager: CallbackManager? = null

    /**
     * Lists the sign-in methods the user still has. Phone plus Apple gives both names joined by a
     * comma, phone alone gives the phone name, and otherwise Apple. It is reached only when a
     * phone or an Apple account exists, so the last branch means Apple.
     */
    private fun showUnlinkSelfError(userInfo: UserProfile) {
        val social = userInfo.social
        val string = if (userInfo.phone.isNullOrEmpty().not() && social?.hasAppleAccount() == true) {
            String.format("%s,%s", getString(R.string.apple), getString(R.string.phone_number))
        } else if (userInfo.phone.isNullOrEmpty().not()) {
            getString(R.string.phone_number)
        } else {
            getString(R.string.apple)
        }
        // The remaining methods and the Facebook name fill the two format arguments of the error
        // text.
        activity?.showLongToast(getString(R.string.error_unlink_self_socical, string, getString(R.string.facebook)), true)
    }

    private fun unlinkFacebook(userInfo: UserProfile) {
        // Sends the first social entry whose provider is FaceBook, or null if there is none. Code
        // 1 restores the link style and revokes permissions with an empty callback, -1 and -2 show
        // error toasts, and any other code is ignored.
        viewModel!!.unlinkFacebook(userInfo.social?.firstOrNull { it.provider == UserProfile.LoginProvider.FaceBook.value }).observe(viewLifecycleOwner, Observer {
            when (it) {
                1 -> {
                    // Same styling as the unlinked branch of updateProfileView, so the button
                    // matches what a fresh render would show.
                    requireView().findViewById<AppCompatTextView>(
                        ViewIds.btnFacebook
                    )!!.run {
                        setText(R.string.link_facebook)
                        setTextColor(Color.parseColor("#3b5998"))
                        setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_facebook, 0, 0, 0)
                        background = activity?.getDrawableRes(R.drawable.border_text_color)
                    }
                    revokeFacebookPermissions {}
                }
                -1 -> activity?.showLongToastFromResource(R.string.error_not_support_unlink, false)
                -2 -> activity?.showLongToastFromResource(R.string.error_unlink_invalid_account, false)
            }
        })
    }

    private fun linkFacebook(token: AccessToken) {
        // Sends the token and the Facebook user id under the FaceBook provider. Code 1 re-renders
        // from userSession, -1 reports that the account is already linked and names fleetName, and
        // any other code is ignored.
        viewModel!!.linkToSocial(token.token, token.userId, UserProfile.LoginProvider.FaceBook.value).observe(viewLifecycleOwner, Observer {
            if (it == 1) updateProfileView(viewModel!!.userSession)
            else if (it == -1) activity?.showLongToast(getString(R.string.error_link_to_social_existed, viewModel!!.fleetName), false)
        })
    }

    @SuppressLint("SetTextI18n")
    private fun updateProfileView(userInfo: UserProfile?) {
        // Without a session nothing can be shown, so the host activity is closed.
        if (userInfo == null) {
            activity?.finish()
            return
        }
        // Fleet section
        val fleetOption = viewModel!!.fleetOption
        // The provider rows appear only when the fleet option is enabled and autoSwitchFleet is
        // explicitly false. For example, enable=true with autoSwitchFleet=null hides them.
        if (fleetOption?.enable == true && fleetOption.autoSwitchFleet == false) {
            requireView().findViewById<View>(ViewIds.tvProviderInfo)!!.showView()
            requireView().findViewById<View>(ViewIds.tvProviderName)!!.showView()
            requireView().findViewById<View>(ViewIds.view3)!!.showView()
            // A null or empty fleetName leaves the text that tvProviderName already holds.
            viewModel!!.fleetName?.takeIf { it.isNotEmpty() }?.let {
                requireView().findViewById<TextView>(ViewIds.tvProviderName)!!.text = it
            }
            // Loading groups is asynchronous; the groups observer in onViewCreated opens the list
            // or reports that the feature is unavailable.
            requireView().findViewById<View>(ViewIds.tvProviderInfo)!!.setClickTrackingListener { viewModel!!.loadGroups() }
        } else {
            requireView().findViewById<View>(ViewIds.tvProviderInfo)!!.hideView()
            requireView().findViewById<View>(ViewIds.tvProviderName)!!.hideView()
            requireView().findViewById<View>(ViewIds.view3)!!.hideView()
        }
        // Social section
        val social = userInfo.social
        // Facebook counts as linked when the user signed in socially (socialUserId set) or has a
        // Facebook entry in social, and either case gets the unlink style.
        if (userInfo.socialUserId.isNullOrEmpty().not() || social?.hasFacebookAccount() == true) {
            requireView().findViewById<AppCompatTextView>(ViewIds.btnFacebook)!!.run {
                setText(R.string.unlink_facebook)
                setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_facebook_unlink, 0, R.drawable.ic_check_round, 0)
                background = activity?.getDrawableRes(R.drawable.border_green_color)
            }
        } else {
            requireView().findViewById<AppCompatTextView>(ViewIds.btnFacebook)!!.run {
                setText(R.string.link_facebook)
                setTextColor(Color.parseColor("#3b5998"))
                setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_facebook, 0, 0, 0)
                background = activity?.getDrawableRes(R.drawable.border_text_color)
            }
        }
        // The corporate row depends only on isSocialLinked, not on the Facebook button state
        // above.
        if (viewModel!!.isSocialLinked) requireView().findViewById<View>(ViewIds.tvCorporateInfo)!!.showView()
        else requireView().findViewById<View>(ViewIds.tvCorporateInfo)!!.hideView()
        // Payment section
        if (viewModel!!.isPaymentEnabled) {
            requireView().findViewById<View>(ViewIds.tvDefaultTip)!!.showView()
            requireView().findViewById<View>(ViewIds.tvTipValue)!!.showView()
            // Rendered as a percentage, e.g. tipAmount 15 becomes "15%".
            requireView().findViewById<TextView>(ViewIds.tvTipValue)!!.text = "${viewModel!!.tipAmount}%"
        } else {
            requireView().findViewById<View>(ViewIds.tvDefaultTip)!!.hideView()
            requireView().findViewById<View>(ViewIds.tvTipValue)!!.hideView()
        }
    }

    private fun setupBottomSheet() {
        // The cast throws unless llProviderParent sits directly in a CoordinatorLayout; a behavior
        // of any other type leaves the field null.
        val params = requireView().findViewById<ConstraintLayout>(ViewIds.llProviderParent)!!.layoutParams as CoordinatorLayout.LayoutParams
        val bottomSheetBehavior = params.behavior
        if (bottomSheetBehavior is QUpBottomSheetBehavior<*>) {
            this.bottomSheetBehavior = bottomSheetBehavior
            // A collapse can come from a drag or from onBackPressed. Clearing fleets and dropping
            // the adapter means the next showProviderList builds both again.
            this.bottomSheetBehavior?.setBottomSheetListener { if (it == BottomSheetBehavior.STATE_COLLAPSED) {
                // Reset the title and the provider list once the sheet collapses
                try {
                    onBackPressed()
                    fleets.clear()
                    providerAdapter = null
                } catch (ignored: Throwable) {}
            }}
        }
    }

    private fun showProviderList(list: List<FleetItem>) {
        // Switches the shared sheet to the provider panel and shows the save item, which starts
        // out disabled.
        requireView().findViewById<View>(ViewIds.viewProvider)!!.showView()
        requireView().findViewById<View>(ViewIds.cdlSocial)!!.hideView()
        saveMenuItem?.isVisible = true
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        setTitle(getString(R.string.switch_provider))
        // Sorting on the lowercased name with Locale.US makes the order case-insensitive; name!!
        // throws if any fleet has no name.
        val sorted = list.sortedBy { it.name!!.lowercase(Locale.US) }
        // Cleared before refilling, so opening the list again does not duplicate rows.
        fleets.clear()
        for (fleet in sorted) {
            // Only matching items get currentFleet set to true here; the flags on other items are
            // not cleared.
            if (fleet.fleetId == viewModel!!.currentFleetId) {
                fleet.currentFleet = true
            }
        }
        fleets.addAll(sorted)
        val recyclerView: RecyclerView = requireView().findViewById(ViewIds.rvProvider)!!
        recyclerView.layoutManager = CustomLayoutManager(recyclerView.context)
        providerAdapter = ProviderAdapter(fleets, viewModel!!.currentFleetId)
        recyclerView.adapter = providerAdapter
        recyclerView.addOnItemTouchListener(RecyclerItemTouchListener(recyclerView.context, this, recyclerView))
    }

    private fun handleLogoutClick() {
        val userInfo = viewModel!!.userSession
        // With no session, the local logout runs at once without contacting the view model.
        if (userInfo == null) {
            logout()
        } else if (AccessToken.getCurrentAccessToken() != null && userInfo.socialUserId.isNullOrEmpty().not()) {
            // Logout if user login with social/facebook
            if (userInfo.provider == UserProfile.LoginProvider.FaceBook.value) {
                // For a Facebook sign-in the loading state shows first, and viewModel.logout runs
                // only inside the revoke callback, so the permission delete is sent before the
                // logout.
                viewModel!!.showLoading()
                revokeFacebookPermissions {
                    viewModel!!.logout(requireContext())
                }
            }
        } else {
            viewModel!!.logout(requireContext())
        }
    }

    private fun revokeFacebookPermissions(callback: () -> Unit) {
        // A DELETE on /me/permissions/ with the current token revokes the app's permissions. The
        // response is not checked, so the callback runs whatever the result, and
        // LoginManager.logOut then clears the local Facebook login.
        GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, {
            callback.invoke()
            LoginManager.getInstance().logOut()
        }).executeAsync()
    }

    private fun logout() {
        // Local teardown runs in order: it clears the stored data, stops the location service only
        // when the host is an AppActivity2, then stops VoIP. Sign-in starts before finishAffinity
        // closes this task's activities, so Back cannot return to the profile.
        viewModel!!.dataManager.clearAllBooks()
        activity?.run {
            if (this is AppActivity2<*>) stopLocationService()
            QUpVoipImpl.stopVoIPService(this)
            this@ProfileFragment2.startActivity(SignInActivity.createIntent(this))
            finishAffinity()
        }
    }

    private fun openCorporateSettings() {
        val session = viewModel!!.userSession
        // The first matching branch wins. With a null session both checks on it are null, so the
        // first branch is false.
        when {
            session?.socialUserId.isNullOrEmpty().not() && session?.phone.isNullOrEmpty() -> {
                // Business account without verified phone
                activity?.showSnackbarFromResource(R.string.not_verify_phone_business_account) {
                    startSignIn()
                }
            }
            // Traveller info loads asynchronously, and the travellerInfo observer picks the screen
            // to open.
            viewModel!!.userId.isNotEmpty() -> {
                viewModel!!.loadTravellerInfo()
            }
            else -> {
                startActivity(Intent(activity, CorporateActivity::class.java))
            }
        }
    }

    private fun openPersonalInfo() {
        startActivity(Intent(activity, PersonalInfoActivity::class.java))
    }

    override fun onBackPressed(): Boolean {
        // Returns true only when the sheet was expanded and this call collapsed it. The title and
        // save item are reset in every case, including when the collapse listener calls this on an
        // already collapsed sheet.
        val expanded = bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED
        if (expanded) bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        setTitle(getString(R.string.profile))
        saveMenuItem?.isVisible = false
        return expanded
    }

    private fun showSocialAccounts() {
        // Shares the sheet with the provider list; only the provider list uses the save item, so
        // it stays hidden.
        requireView().findViewById<View>(ViewIds.viewProvider)!!.hideView()
        requireView().findViewById<View>(ViewIds.cdlSocial)!!.showView()
        saveMenuItem?.isVisible = false
        setTitle(getString(R.string.social_accounts))
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    @SuppressLint("InflateParams")
    private fun showTipDialog() {
        // Returns early when the fragment is detached from its activity.
        val activity = activity ?: return
        val builder = activity.createSnackbarBuilder()
        val view = layoutInflater.inflate(R.layout.set_tip_dialog, null)
        val editText = view.findViewById<EditText>(R.id.edtTipValue)!!
        val saveButton = view.findViewById<Button>(R.id.btnSave)!!
        val cancelButton = view.findViewById<Button>(R.id.btnCancel)!!
        builder.setView(view)
        tipDialog = builder.create()
        val oldTipValue = viewModel!!.tipAmount
        // A zero or negative tip pre-fills an empty field; the cursor is placed at the end of the
        // text.
        editText.setText(if (oldTipValue > 0) oldTipValue.toString() else "")
        editText.setSelection(editText.text.length)
        editText.addTextChangedCallback {
            // Save is enabled only for input that is non-empty, at most 100 and different from the
            // current tip. With an old value of 15, "15" and "120" disable it and "20" enables it.
            saveButton.isEnabled = it.isNotEmpty() && it.toInt() <= 100 && it.toInt() != oldTipValue
        }
        saveButton.setClickTrackingListener {
            // The dialog stays open here; the tipSaved observer updates the row and closes it.
            viewModel!!.updateTip(editText.text.toString().toInt())
        }
        cancelButton.setClickTrackingListener {
            hideKeyboard()
            tipDialog?.cancel()
        }
        showKeyboard(editText)
        tipDialog?.show()
    }

    private fun startSignIn() {
        // The result comes back through onActivityResult with request code 105.
        startActivityForResult(SignInActivity.createIntent(requireContext(), null, true), 105)
    }

    // The new fleet's login (applyFleetLogin) ends a provider switch: 1 is done, other codes go to the result handler.
    @Subscribe
    fun onSwitchLogin(response: ResponseData) {
        // Events that arrive before a fleet is picked in the list are ignored. Code 1 sets
        // enabled, whose observer finishes the switch.
        if (selectedFleet == null) return
        if (response.returnCode == 1) viewModel!!.enabled.value = true else viewModel!!.switchResultCode.value = response.returnCode
    }

    @Subscribe
    fun onUserInfoEvent(event: ProfileUpdatedEvent) {
        // Any profile update re-renders the whole view from the current session.
        updateProfileView(viewModel!!.userSession)
    }

    override fun onItemClick(view: View, position: Int) {
        // Taps that no longer map to an adapter position are dropped.
        if (position == RecyclerView.NO_POSITION) return
        fleets[position].run {
            selectedFleet = this
            // The fleet id comparison ignores case, so picking the current fleet again leaves save
            // disabled.
            saveMenuItem?.isEnabled = fleetId.equals(viewModel!!.currentFleetId, true).not()
            // Works like a radio group: only the tapped row is flagged. Tapping index 2 clears
            // rows 0, 1 and 3.
            fleets.forEachIndexed { index, fleetItem ->
                fleetItem.currentFleet = index == position
            }
        }
        providerAdapter?.notifyDataSetChanged()
    }

    override fun onItemLongClick(view: View, position: Int) {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without this forwarding the FacebookCallback registered in onViewCreated never receives
        // the login outcome.
        callbackManager?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.action_save, menu)
        saveMenuItem = menu.findItem(R.id.actionSave)
        // Created hidden and disabled; showProviderList shows it and onItemClick enables it.
        saveMenuItem?.isVisible = false
        saveMenuItem?.isEnabled = false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The switch outcome arrives later through onSwitchLogin, enabled and switchResultCode.
        if (item.itemId == R.id.actionSave) viewModel!!.switchProvider(requireContext(), selectedFleet?.fleetId!!)
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        // Set view actions
        requireView().findViewById<View>(ViewIds.tvCorporateInfo)!!.setClickTrackingListener { openCorporateSettings() }
        // With socialAccount not true, the whole llSocial container is hidden instead of only the
        // row.
        val setting = viewModel!!.accountSettings
        if (setting?.socialAccount == true) {
            requireView().findViewById<View>(ViewIds.tvSocial)!!.showView()
            requireView().findViewById<View>(ViewIds.tvSocial)!!.setClickTrackingListener { showSocialAccounts() }
        } else {
            requireView().findViewById<View>(ViewIds.llSocial)!!.hideView()
        }
        requireView().findViewById<View>(ViewIds.ctlPersonalInfo)!!.setClickTrackingListener { openPersonalInfo() }
        requireView().findViewById<View>(ViewIds.tvYourPlace)!!.setClickTrackingListener { startActivity(Intent(activity, PlacesActivity::class.java)) }
        requireView().findViewById<View>(ViewIds.tvLogout)!!.setClickTrackingListener { handleLogoutClick() }
        requireView().findViewById<View>(ViewIds.tvDefaultTip)!!.setClickTrackingListener { showTipDialog() }
        requireView().findViewById<View>(ViewIds.btnFacebook)!!.setClickTrackingListener { onFacebookButtonClick() }
        // Facebook's login
        callbackManager = CallbackManager.Factory.create()
        // The callback is registered on the LoginManager singleton. Success links the token,
        // cancel does nothing, and an error shows the exception message beside the
        // server-unavailable text.
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                linkFacebook(loginResult.accessToken)
            }

            override fun onCancel() {}
            override fun onError(exception: FacebookException) {
                activity?.showLongToast(
                    String.format(
                        "%s, (%s)",
                        getString(R.string.error_server_unavailable),
                        exception.localizedMessage
                    ),
                    false
                )
            }
        })
        // ViewModel's observers
        updateProfileView(viewModel!!.userSession)
        // Runs before the observers that can open the provider list expand the sheet.
        setupBottomSheet()
        viewModel!!.logoutEvent.observe(viewLifecycleOwner, Observer {
            logout()
        })
        viewModel!!.tipSaved.observe(viewLifecycleOwner, Observer {
            // Null values are skipped, so only a saved tip updates the row and closes the dialog.
            if (it == null) return@Observer
            requireView().findViewById<TextView>(ViewIds.tvTipValue)!!.text = "${it}%"
            tipDialog?.cancel()
            activity?.showToastFromResource(R.string.update_tip_ok, false)
        })
        viewModel!!.travellerInfo.observe(viewLifecycleOwner, Observer {
            if (it == null) return@Observer
            // A traveller with corporate info opens the info screen with it; otherwise the
            // corporate setup screen opens.
            if (it.corporateInfo != null) {
                startActivity(CorporateInfoActivity.createIntent(requireContext(), it, null))
            } else {
                startActivity(Intent(activity, CorporateActivity::class.java))
            }
        })
        // Handle errorCode
        viewModel!!.errorCode.observe(viewLifecycleOwner, Observer {
            // Any non-null error code sends the user to CorporateActivity.
            if (it != null) startActivity(Intent(activity, CorporateActivity::class.java))
        })
        // Handle groups
        viewModel!!.groups.observe(viewLifecycleOwner, Observer { list ->
            if (list.isNullOrEmpty()) {
                // An empty or null group list shows a toast instead of opening the sheet.
                activity?.showLongToastFromResource(R.string.feature_not_available, false)
            } else {
                showProviderList(list)
            }
        })
        // Handle switch success
        viewModel!!.enabled.observe(viewLifecycleOwner, Observer {
            // Only true counts. SwitchSuccessEvent is posted before the activity finishes.
            if (it == true) {
                eventBus.post(SwitchSuccessEvent())
                activity?.showToastFromResource(R.string.switch_provider_success, true)
                activity?.finish()
            }
        })
        // Handle switch's message
        viewModel!!.message.observe(viewLifecycleOwner, Observer { message ->
            if (!message.isNullOrEmpty()) activity?.showLongToast(message, true)
        })
        // Handle result code
        viewModel!!.switchResultCode.observe(viewLifecycleOwner, Observer { result ->
            if (result == null) {
                activity?.showLongToastFromResource(R.string.error_server_unavailable, false)
            } else {
                // Code -1 offers a retry of applyFleetLogin, 14 calls applyFleetLogin without
                // asking, 0, 6 and 12 show their own toasts, and every other code shows the
                // generic server error.
                when (result) {
                    -1 -> activity?.showDualActionSnackbarFromResource(R.string.error_server_unavailable, R.string.cancel, R.string.try_again) {
                        viewModel!!.applyFleetLogin(requireContext(), selectedFleet?.fleetId!!)
                    }
                    0 -> activity?.showLongToastFromResource(R.string.switch_provider_error, false)
                    6 -> activity?.showLongToastFromResource(R.string.error_server_maintenance, false)
                    12 -> activity?.showLongToastFromResource(R.string.error_fleet_inactive, false)
                    14 -> viewModel!!.applyFleetLogin(requireContext(), selectedFleet?.fleetId!!)
                    else -> activity?.showLongToastFromResource(R.string.error_server_unavailable, false)
                }
            }
        })
    }

    private fun onFacebookButtonClick() {
        // Covers three cases. A social sign-in with no phone and no Apple account cannot unlink; a
        // social sign-in that has either asks for confirmation and then shows showUnlinkSelfError.
        // A linked Facebook entry is unlinked after confirmation, and otherwise a Facebook login
        // starts.
        val userInfo = viewModel!!.userSession ?: return
        if (userInfo.socialUserId.isNullOrEmpty().not()) {
            if (userInfo.phone.isNullOrEmpty() && userInfo.social?.hasAppleAccount() != true) {
                // Neither a phone number nor an Apple account is left to sign in with
                activity?.showLongToastFromResource(R.string.error_not_support_unlink, true)
            } else {
                activity?.showDualActionSnackbar(getString(R.string.confirm_unlink_social)) {
                    showUnlinkSelfError(userInfo)
                }
            }
        } else if (userInfo.social?.hasFacebookAccount() == true) {
            activity?.showDualActionSnackbar(getString(R.string.confirm_unlink_social)) {
                unlinkFacebook(userInfo)
            }
        } else {
            // Make sure phone number is not empty to support linking
            if (userInfo.phoneFormat?.full.isNullOrEmpty().not())
                // Asks for the email and public_profile read permissions. The result goes through
                // callbackManager to linkFacebook.
                LoginManager.getInstance().logInWithReadPermissions(this, listOf("email", "public_profile"))
        }
    }
}
