/*
 * One fragment for every sign-in panel: the view model's step LiveData drives showStep, which
 * shows one panel and moves the keyboard to its field. onViewCreated wires all panels first and
 * observes the view model last, so countryAdapter and every listener exist before any value
 * arrives. A phone sign-in or Facebook token is handed to the view model, and its reply comes back
 * later through the bus in onResponseReceived. Phone verification instead returns a LiveData code
 * that submit handles itself. isVerifyPhone, read from the intent once, picks between these paths,
 * the first step and the back behaviour.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.firebase.iid.FirebaseInstanceId
import com.mivitra.ashevilletaxi.R
import com.mivitra.lib.library.QUpReferrer
import com.ralvalix.pegasus.ui.home.HomeActivity
import com.ralvalix.pegasus.ui.profile.edit.ProfileEditActivity
import com.squareup.otto.Subscribe
import javax.inject.Inject

/**
 * Sign-in screens, switched by the view model's step: 4 welcome (phone or Facebook), 1 phone
 * number, 2 country list, 3 SMS code. With the "verifyPhone" extra it links and verifies a phone
 * for the signed-in user instead, and returns RESULT_OK once the phone is verified.
 */
class SignInFragment @Inject constructor() : BaseFragment<SignInViewModel>() {

    /**
     * Created in setupCountryList and filled by the filteredCountries observer. That setup must
     * therefore run before observeViewModel, or the lateinit access throws.
     */
    private lateinit var countryAdapter: CountryListAdapter

    /**
     * Made in setupWelcome; while it is null, onActivityResult forwards nothing.
     */
    private var callbackManager: CallbackManager? = null

    private var isVerifyPhone = false

    override fun getLayoutId(): Int = R.layout.signin_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing intent or extra counts as a normal sign-in.
        isVerifyPhone = requireActivity().intent?.getBooleanExtra("verifyPhone", false) ?: false
        val msg = requireActivity().intent?.getStringExtra("msg")
        if (!msg.isNullOrEmpty()) {
            requireActivity().showSnackbar(msg)
        }
        setupWelcome(view)
        setupPhone(view)
        setupCountryList(view)
        setupVerifyCode(view)
        observeViewModel(view)
        // The phone state lets the device region preselect the country.
        if (DeviceUtils.lacksPermission(requireContext(), Manifest.permission.READ_PHONE_STATE)) {
            // The answer arrives in onRequestPermissionsResult under PHONE_STATE_PERMISSION.
            requestPermissions(arrayOf(Manifest.permission.READ_PHONE_STATE), PHONE_STATE_PERMISSION)
        }
    }

    private fun setupWelcome(view: View) {
        view.findViewById<View>(R.id.btnPhoneSignIn)!!.setClickTrackingListener { viewModel?.setStepOne() }
        val btnFacebook = view.findViewById<View>(R.id.btnFacebook)!!
        // Shown only when the account store reports socialAccount as exactly true; a null view
        // model or store hides it.
        if (viewModel?.getAccountStore()?.socialAccount == true) {
            btnFacebook.showView()
        } else {
            btnFacebook.hideView()
        }
        callbackManager = CallbackManager.Factory.create()
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                // The token string and device ids go to the view model; nothing here waits for the
                // reply.
                viewModel?.signInWithSocial(UserProfile.LoginProvider.FaceBook.value, result.accessToken.token,
                    DeviceUtils.getDeviceIdOrAndroidId(requireContext()), getRegId(), requireContext())
            }

            // A cancelled login leaves the welcome panel as it is, with no message.
            override fun onCancel() {}

            override fun onError(error: FacebookException) {
                // The server-unavailable text is joined with the SDK's message as "<text>,
                // (<message>)".
                activity?.showLongToast(
                    String.format("%s, (%s)", getString(R.string.error_server_unavailable), error.localizedMessage),
                    false
                )
            }
        })
        btnFacebook.setClickTrackingListener {
            // Passing the fragment makes the login result come back to this fragment's
            // onActivityResult.
            LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile"))
        }
    }

    private fun setupPhone(view: View) {
        // Both the flag and the dialling code open the country list (step 2).
        view.findViewById<View>(R.id.imvFlag)!!.setClickTrackingListener { viewModel?.setStepTwo() }
        view.findViewById<View>(R.id.tvCountryCode)!!.setClickTrackingListener { viewModel?.setStepTwo() }
        // Next asks for an SMS code through requestCode, which submits with no code.
        view.findViewById<View>(R.id.btnNext)!!.setClickTrackingListener { requestCode() }
    }

    private fun setupCountryList(view: View) {
        val lvCountry = view.findViewById<ListView>(R.id.lvCountry)!!
        countryAdapter = CountryListAdapter(requireActivity())
        lvCountry.adapter = countryAdapter
        lvCountry.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            // Read before the search is cleared: clearing it refills the list with every country.
            val country = lvCountry.getItemAtPosition(position) as Country
            view.findViewById<EditText>(R.id.search_src_text)!!.setText(null)
            viewModel?.selectCountry(country)
        }
        // Each edit of the search text asks the view model to filter; the result reaches the list
        // through the filteredCountries observer.
        view.findViewById<EditText>(R.id.search_src_text)!!.addTextChangedCallback { viewModel?.filterCountries(it) }
    }

    private fun setupVerifyCode(view: View) {
        view.findViewById<View>(R.id.btnVerify)!!.setClickTrackingListener {
            val code = view.findViewById<EditText>(R.id.edtSMSCode)!!.text.toString().trim()
            // Blank or whitespace-only input is ignored without a message.
            if (code.isNotEmpty()) submit(code)
        }
        view.findViewById<View>(R.id.tvResendCode)!!.setClickTrackingListener { requestCode() }
    }

    private fun observeViewModel(view: View) {
        // Without a view model no observer is registered, and the panels stay as the layout shows
        // them.
        val vm = viewModel ?: return
        vm.getStep().observe(viewLifecycleOwner, Observer { step -> showStep(view, step) })
        vm.filteredCountries.observe(viewLifecycleOwner, Observer { countries ->
            if (countries != null) {
                countryAdapter.clear()
                countryAdapter.addAll(countries)
                countryAdapter.notifyDataSetChanged()
            }
        })
        vm.getSelectedCountry().observe(viewLifecycleOwner, Observer { country ->
            if (country != null) {
                // A null country is ignored, so the last shown code and flag stay.
                view.findViewById<TextView>(R.id.tvCountryCode)!!.text = country.mCountryCodeStr
                view.findViewById<ImageView>(R.id.imvFlag)!!.setImageResource(country.getResId(requireContext()))
            }
        })
        vm.getSavedAccount().observe(viewLifecycleOwner, Observer { account ->
            val edtPhoneNumber = view.findViewById<EditText>(R.id.edtPhoneNumber)!!
            // Prefills only an empty field, so a saved phone never overwrites typed text. A null
            // account or a null first element leaves the field alone.
            if (account?.get(0) != null && edtPhoneNumber.text.isNullOrEmpty()) {
                edtPhoneNumber.setText(account[0])
            }
        })
        // Runs only while no step is set, so a view recreated with a step already chosen keeps it.
        // Trace: in verify mode the || skips checkReferrer and step 1 follows. Otherwise a true
        // checkReferrer sets no step here, and with no saved account step 4 is set.
        vm.getInitialized().observe(viewLifecycleOwner, Observer { ready ->
            if (ready == true && vm.getStep().value == null) {
                // A referral link signs in by itself; a verification or a saved phone starts at the
                // phone field, a first visit at the welcome screen.
                if (isVerifyPhone || !vm.checkReferrer(requireContext())) {
                    if (isVerifyPhone || vm.getSavedAccount().value != null) vm.setStepOne() else vm.setStepFour()
                }
            }
        })
        // Only true shows the spinner; false and null both hide it.
        vm.loadingState.observe(viewLifecycleOwner, Observer { loading ->
            view.findViewById<View>(R.id.pbLoading)!!.visibility = if (loading == true) View.VISIBLE else View.GONE
        })
        vm.errorState.observe(viewLifecycleOwner, Observer { error ->
            if (error != null) {
                // clearError runs before the snackbar. LiveData redelivers its current value to
                // each new observer, so an error still held there would show again on a recreated
                // view. Every error shows the same generic text.
                vm.clearError()
                requireActivity().showSnackbarFromResource(R.string.error_server_unavailable)
            }
        })
    }

    private fun showStep(view: View, step: Int?) {
        // Exactly one of the four panels is visible for steps 1 to 4. Any other step, null
        // included, hides all four panels and the keyboard.
        val panels = mapOf(4 to R.id.llWelcome, 1 to R.id.llPhone, 2 to R.id.llCountry, 3 to R.id.llVerifyCode)
        for ((panelStep, id) in panels) {
            view.findViewById<View>(id)!!.visibility = if (panelStep == step) View.VISIBLE else View.GONE
        }
        when (step) {
            1 -> showKeyboard(view.findViewById<View>(R.id.edtPhoneNumber)!!)
            2 -> showKeyboard(view.findViewById<View>(R.id.search_src_text)!!)
            3 -> {
                view.findViewById<TextView>(R.id.tvVerifyPhone)!!.text = getFullPhone(view)
                showKeyboard(view.findViewById<View>(R.id.edtSMSCode)!!)
            }
            else -> hideKeyboard()
        }
    }

    private fun getFullPhone(view: View): String {
        val country = viewModel?.getSelectedCountry()?.value
        // Example: country code "+44" and typed "20 7946" give "+44 20 7946". With no country
        // selected, the result starts with a space.
        return "${country?.mCountryCodeStr.orEmpty()} ${view.findViewById<EditText>(R.id.edtPhoneNumber)!!.text}"
    }

    // A referral sign-in asks for the code without the phone field: the phone is the one the referral found.
    private fun getPhone(): String = requireView().findViewById<EditText>(R.id.edtPhoneNumber)!!.text.toString().trim()
        .ifEmpty { QUpReferrer.getReferralInfo(requireContext())[1] }

    // The Firebase token when Play services answer, otherwise the device id, as the view model does.
    private fun getRegId(): String {
        var regID: String? = null
        if (DeviceUtils.isGoogleServicesAvailable(requireContext())) {
            try {
                // Any failure while fetching the token is swallowed and treated as no token.
                regID = FirebaseInstanceId.getInstance().token
            } catch (e: Throwable) {
            }
        }
        // A null or empty token falls back to the device id.
        return if (TextUtils.isEmpty(regID)) DeviceUtils.getDeviceIdOrAndroidId(requireContext()) else regID!!
    }

    /** Asks for an SMS code for the typed phone. */
    private fun requestCode() {
        // With neither a typed phone nor a referral phone, nothing is sent and no message is
        // shown.
        if (getPhone().isEmpty()) return
        // A null code asks for one rather than verifying one.
        submit(null)
    }

    private fun submit(verifyCode: String?) {
        val vm = viewModel ?: return
        val context = requireContext()
        val imei = DeviceUtils.getDeviceIdOrAndroidId(context)
        if (isVerifyPhone) {
            // Result codes: 1 moves to the code panel, 2 returns RESULT_OK and finishes, and -2 to
            // -5 show their messages. Any other value does nothing here.
            vm.verifyPhone(getPhone(), imei, verifyCode).observe(viewLifecycleOwner, Observer { result ->
                when (result) {
                    1 -> vm.setStepThree()
                    2 -> {
                        requireActivity().setResult(Activity.RESULT_OK)
                        requireActivity().finish()
                    }
                    -2 -> requireActivity().showSnackbarFromResource(R.string.invalid_phone_number)
                    -3 -> requireActivity().showSnackbarFromResource(R.string.phone_existed)
                    -4 -> requireActivity().showSnackbarFromResource(R.string.phone_has_been_bind)
                    -5 -> requireActivity().showSnackbarFromResource(R.string.invalid_verify_code)
                }
            })
        } else {
            // Nothing is returned here; the sign-in's reply arrives later on the bus.
            vm.signInWithPhone(getPhone(), imei, getRegId(), verifyCode, null, context,
                null, QUpReferrer.getReferrer(context))
        }
    }

    /** The outcome of the socket "register" sent by the phone, social or referral sign-in. */
    @Subscribe
    fun onResponseReceived(response: ResponseData) {
        // A bus event that arrives while the fragment is detached is dropped before the progress
        // is hidden.
        val activity = activity ?: return
        hideProgress()
        when (response.returnCode) {
            1 -> {
                val user = viewModel?.getPreferences()
                // A missing preference record or an unedited profile leads to profile editing.
                // Finishing afterwards keeps sign-in out of the back stack.
                if (user == null || !user.editedProfile) {
                    startActivity(ProfileEditActivity.newIntent(activity, 2))
                } else {
                    startActivity(Intent(activity, HomeActivity::class.java))
                }
                activity.finish()
            }
            // The server sent the SMS code for the phone.
            2 -> viewModel?.setStepThree()
            6 -> activity.showSnackbarFromResource(R.string.error_server_maintenance)
            12 -> activity.showSnackbarFromResource(R.string.error_fleet_inactive)
            17 -> activity.showSnackbar(getString(R.string.deleted_customer, getString(R.string.app_name)))
            else -> {
                val msg = response.msg
                // Any other code shows the server's message, or the generic error when that
                // message is null or empty.
                if (msg.isNullOrEmpty()) {
                    activity.showSnackbarFromResource(R.string.error_server_unavailable)
                } else {
                    activity.showSnackbar(msg)
                }
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // A phone verification has no welcome screen: back from the phone field leaves.
        if (isVerifyPhone && viewModel?.getStep()?.value == 1) return false
        // Every other case is decided by getGoalByStep. With no view model the answer is false, as
        // in the verify case above.
        return viewModel?.getGoalByStep() ?: false
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only this fragment's own permission request is passed on.
        if (requestCode == PHONE_STATE_PERMISSION) {
            viewModel?.onPermissionsResult(requireContext(), permissions, grantResults)
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The Facebook login result is handed to callbackManager, which calls the callback above.
        callbackManager?.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /**
         * Pairs the permission request in onViewCreated with its result; it carries no other
         * meaning.
         */
        private const val PHONE_STATE_PERMISSION = 1441
    }
}
