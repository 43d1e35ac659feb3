/*
 * Lets the user edit an existing profile or fill in a new one: names, email, gender, birthday,
 * national IC number, an avatar and an IC image. onViewCreated copies the view model's requirement
 * flags, binds the stored profile and wires every field so that each change re-runs
 * updateSaveButton. Save goes through onOptionsItemSelected, onSaveClicked and submitProfile to
 * the view model's uploadProfileImage, and the observed viewState then drives handleUploadStatus,
 * which decides where to go next. Avatar and IC pictures share one path: showAvatarDialog,
 * requestImageSource (permissions first), onActivityResult, cropImage, then onActivityResult
 * again. isNationalIcPick must be set before that path starts, because it decides which picture
 * the crop result fills.
 */
package unnamed

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.util.Base64
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.DatePicker

import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.facebook.appevents.AppEventsLogger
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.ralvalix.pegasus.data.source.QUpVoipImpl
import com.ralvalix.pegasus.ui.home.HomeActivity
import com.ralvalix.pegasus.ui.referral.ReferralActivity
import com.ralvalix.pegasus.util.CropActivity
import com.mivitra.ashevilletaxi.R
import com.mivitra.lib.ui.QUpBottomSheetBehavior

import kotlinx.android.synthetic.main.profile_edit_frag.*

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import javax.inject.Inject

class EditProfileFragment @Inject constructor() : BaseFragment<ProfileEditViewModel>() {
    /**
     * Permissions found missing by the last requestImageSource call. onRequestPermissionsResult
     * reads it again with !!, so it must be set before request 103 is answered.
     */
    private var permissionsToRequest: ArrayList<String>? = null
    /**
     * Image source code (3 or 5) to retry once permissions are granted. -1 means none is pending,
     * and it is reset before the retry.
     */
    private var pendingPermissionRequest = -1
    /**
     * Gender code sent in the profile JSON: 0 male, 1 female, 2 other, -1 until bindProfile or the
     * gender dialog sets it.
     */
    private var gender = -1
    /**
     * Base64 of the last cropped avatar, compressed as JPEG at quality 100. It stays empty when no
     * new avatar was cropped in this session.
     */
    private var avatarBase64 = ""
    /**
     * File of the last cropped IC image. It is null unless an IC picture was cropped here, and it
     * is passed as-is to uploadProfileImage.
     */
    private var nationalIcFile: File? = null
    /**
     * Output URI given to the camera and read back for request code 3. It stays null if
     * createPhotoUri throws, and then no crop follows.
     */
    private var cameraImageUri: Uri? = null
    private var bottomSheetBehavior: QUpBottomSheetBehavior<*>? = null
    private var birthday: String? = null
    /**
     * True once the loaded profile has an IC image or a new one is cropped. It gates Save when an
     * IC image is needed and also feeds hasValidNationalIcImage.
     */
    private var hasNationalIcUploaded = false
    private var saveMenuItem: MenuItem? = null
    /**
     * Chooses where the next crop result goes. The avatar tap sets it false and
     * showNationalIcPicker sets it true, since both open the same dialog.
     */
    private var isNationalIcPick = false
    /**
     * Email as loaded, compared on submit so that a corporate user must confirm an email change.
     */
    private var originalEmail: String? = null

    /**
     * These five flags are copied once from the view model in onViewCreated and are not refreshed
     * afterwards.
     */
    private var hasNationalIc = false
    private var isNationalIcRequired = false
    private var isNationalIcNeeded = false
    private var isGenderRequired = false
    private var isEmailOptional = false

    // 1 = edit an existing profile, anything else = add a new profile
    @Inject
    @JvmField
    var profileMode: Int = 1

    override fun getLayoutId(): Int = R.layout.profile_edit_frag

    /**
     * Order matters here: profileMode and the flags are set before bindProfile, because
     * bindProfile calls updateSaveButton, which reads the flags, and the later visibility code
     * reads profileMode.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The mode is the "from" extra ProfileEditActivity.newIntent puts.
        profileMode = requireActivity().intent?.getIntExtra("from", profileMode) ?: profileMode
        // The save item only exists after onCreateOptionsMenu, so any updateSaveButton call before
        // that does nothing.
        setHasOptionsMenu(true)
        setToolbarTitle(getString(R.string.edit_profile))

        hasNationalIc = viewModel!!.hasNationalIc
        isNationalIcRequired = viewModel!!.isNationalIcRequired
        isNationalIcNeeded = viewModel!!.isNationalIcImageRequired
        isGenderRequired = viewModel!!.isGenderRequired
        isEmailOptional = viewModel!!.isEmailOptional

        // A null profile finishes the activity, and the rest of this method still runs on the
        // empty fields.
        bindProfile(viewModel!!.userProfile, viewModel!!.imageHost)

        // Resetting the flag sends the crop result to the avatar rather than the IC image.
        imvAvatar.setClickTrackingListener {
            isNationalIcPick = false
            showAvatarDialog()
        }

        // Where the national IC number is compulsory, names are forced to upper case as on the IC,
        // both through the keyboard hint and the AllCaps filter.
        if (viewModel!!.isNationalIcRequired) {
            edtFirstName.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS)
            edtLastName.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS)
            edtFirstName.setFilters(arrayOf<InputFilter>(InputFilter.AllCaps()))
            edtLastName.setFilters(arrayOf<InputFilter>(InputFilter.AllCaps()))
        }

        edtFirstName.addTextChangedCallback {
            updateSaveButton()
        }

        edtLastName.addTextChangedCallback {
            updateSaveButton()
        }

        // Only the text colour is set here, and an empty value also gets the invalid colour.
        // Whether Save is enabled is decided by updateSaveButton, which also honours
        // isEmailOptional.
        edtMail.addTextChangedCallback { text ->
            if (text.isNotEmpty() && EmailValidator.isValid(text)) {
                edtMail.setTextColor(requireContext().getColorRes(R.color.text))
            } else {
                edtMail.setTextColor(requireContext().getColorRes(R.color.input_invalid_email))
            }
            updateSaveButton()
        }

        edtNationalIC.addTextChangedCallback {
            updateSaveButton()
        }

        // An asterisk marks a required field. First and last name always get one, while email, IC
        // and gender get one only under their flags: for example an optional email shows the plain
        // email hint.
        tilMail.hint = if (isEmailOptional) getString(R.string.email) else String.format(Locale.US, "%s*", getString(R.string.email))
        tilNationalIC.hint = if (isNationalIcRequired) String.format(Locale.US, "%s*", getString(R.string.national_ic)) else getString(R.string.national_ic)
        tilGender.hint = if (isGenderRequired) String.format(Locale.US, "%s*", getString(R.string.gender)) else getString(R.string.gender)
        tilFirstName.hint = String.format("%s*", getString(R.string.first_name))
        tilLastName.hint = String.format("%s*", getString(R.string.last_name))

        // In edit mode this only toggles the IC image; the IC field keeps its layout visibility.
        updateNationalIcVisibility()

        // Add mode shows gender only when it is required, hides email when it is optional and
        // always hides the birthday field. Edit mode leaves these as laid out.
        if (profileMode != 1) {
            setToolbarTitle(getString(R.string.add_profile))
            if (isGenderRequired) {
                tilGender.showView()
            } else {
                tilGender.hideView()
            }
            if (isEmailOptional) {
                tilMail.hideView()
            } else {
                tilMail.showView()
            }
            tilDob.hideView()
        }

        tvGenderValue.setClickTrackingListener {
            hideKeyboard()
            showGenderDialog()
        }

        tvDobValue.setClickTrackingListener {
            showDatePicker()
        }

        // Observing with viewLifecycleOwner stops updates once the view is destroyed. A null state
        // value would throw at the !!.
        viewModel!!.viewState.observe(viewLifecycleOwner, object : Observer<Int?> {
            override fun onChanged(integer: Int?) {
                handleUploadStatus(integer!!)
            }
        })

        imvNationalIC.setClickTrackingListener {
            showNationalIcPicker()
        }
    }

    /**
     * The item is captured and evaluated at once, so the first enabled state reflects the data
     * already bound.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.action_save, menu)
        saveMenuItem = menu.findItem(R.id.actionSave)
        updateSaveButton()
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * When an IC image is needed but none is uploaded, a snackbar whose action opens the IC picker
     * replaces the save. The save item counts as handled either way.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.actionSave) {
            if (isNationalIcNeeded && !hasNationalIcUploaded) {
                activity?.let { safeActivity ->
                    safeActivity.showSnackbarFromResource(R.string.national_ic_required) { showNationalIcPicker() }
                }
            } else {
                onSaveClicked()
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Save is enabled only when trimmed first and last names are non-empty, the email is non-empty
     * and valid unless optional, the gender text is set if gender is required, and the IC number
     * is non-empty if IC is required. For example, with gender required and none chosen, Save
     * stays disabled even when every other field is filled.
     */
    private fun updateSaveButton() {
        val isEmailValid = if (isEmailOptional) true else {
            val email = edtMail.text.toString().trim()
            email.isNotEmpty() && EmailValidator.isValid(email)
        }
        val isGenderValid = if (isGenderRequired) tvGenderValue.text.toString().trim().isNotEmpty() else true
        val isNriValid = !isNationalIcRequired || edtNationalIC.text.toString().trim().isNotEmpty()

        saveMenuItem?.let {
            it.isEnabled = edtFirstName.text.toString().trim().isNotEmpty() &&
                    edtLastName.text.toString().trim().isNotEmpty() &&
                    isEmailValid &&
                    isGenderValid &&
                    isNriValid
        }
    }

    private fun onSaveClicked() {
        // The NRIC is checked only when an IC image exists and the fleet wallet is on. Otherwise the
        // profile is submitted with verification off.
        if (hasValidNationalIcImage()) {
            validateAndSubmit()
        } else {
            submitProfile(false)
        }
    }

    /**
     * The number must be all digits and pass NricValidator; "12A45" fails the digit check and
     * never reaches the validator. On failure the snackbar's callback submits with verification
     * off, so the user may still save the unchecked number.
     */
    private fun validateAndSubmit() {
        val nric = edtNationalIC.text.toString()
        if (TextUtils.isDigitsOnly(nric) && NricValidator.isValid(nric)) {
            submitProfile(true)
        } else {
            activity?.let { safeActivity ->
                safeActivity.showDualActionSnackbarFromResource(R.string.not_valid_malaysian_nric, R.string.edit, R.string.save) {
                    submitProfile(false)
                }
            }
        }
    }

    /**
     * Fields are read and trimmed once here. Add mode first asks for a location and sends it with
     * the profile; edit mode sends no location.
     */
    private fun submitProfile(isVerifyMalay: Boolean) {
        val firstName = edtFirstName.text.toString().trim()
        val lastName = edtLastName.text.toString().trim()
        val mail = edtMail.text.toString().trim()
        val dob = tvDobValue.text.toString().trim()
        val nric = edtNationalIC.text.toString().trim()

        if (profileMode != 1) {
            requestLocation { location ->
                if (!isAdded) return@requestLocation
                val latLng = location?.let { LatLng(it.latitude, it.longitude) }

                // avatarBase64 is still empty here when no new avatar was cropped.
                val newProfileParams = ApiRequests.INSTANCE.buildProfileJson(
                    avatarBase64, mail, firstName, lastName,
                    viewModel!!.tipAmount, gender, dob,
                    "", "", ",", "", "", nric, latLng
                )

                val newMail = edtMail.text.toString().trim()
                // A corporate user must confirm an email change, and the upload then runs only
                // from the snackbar's callback. Because this is a plain equality check, a missing
                // loaded email (null) never equals the trimmed text, even when that text is "", so
                // such users are always asked.
                if (originalEmail != newMail && viewModel!!.isCorporateUser) {
                    activity?.let { safeActivity ->
                        safeActivity.showDualActionSnackbar(getString(R.string.confirm_update_corporate)) {
                            viewModel!!.uploadProfileImage(nationalIcFile, newProfileParams, isVerifyMalay)
                        }
                    }
                } else {
                    viewModel!!.uploadProfileImage(nationalIcFile, newProfileParams, isVerifyMalay)
                }
            }
        } else {
            val newMailCheck = edtMail.text.toString().trim()
            if (originalEmail != newMailCheck && viewModel!!.isCorporateUser) {
                activity?.let { safeActivity ->
                    safeActivity.showDualActionSnackbar(getString(R.string.confirm_update_corporate)) {
                        updateProfile(mail, firstName, lastName, dob, nric, isVerifyMalay)
                    }
                }
            } else {
                updateProfile(mail, firstName, lastName, dob, nric, isVerifyMalay)
            }
        }
    }

    /**
     * This is the edit-mode counterpart of the add branch: the same JSON but with a null location.
     */
    private fun updateProfile(mail: String, firstName: String, lastName: String, dob: String, nric: String, isVerifyMalay: Boolean) {
        val profileParams = ApiRequests.INSTANCE.buildProfileJson(
            avatarBase64, mail, firstName, lastName,
            viewModel!!.tipAmount, gender, dob,
            "", "", ",", "", "", nric, null
        )
        viewModel!!.uploadProfileImage(nationalIcFile, profileParams, isVerifyMalay)
    }

    /**
     * The upload outcome is handled by code. 1 succeeds; 2 still counts as a sign-up in add mode
     * but offers a retry in edit mode; 3 and 4 show a failure toast, and 4 also posts
     * ProfileUpdatedEvent. Any other value is ignored.
     */
    private fun handleUploadStatus(status: Int) {
        when (status) {
            1 -> {
                // A detached fragment skips all success handling, including the VoIP start.
                val safeActivity = activity ?: return
                QUpVoipImpl.startVoIPService(safeActivity, viewModel!!.dataRepository)
                safeActivity.showToastFromResource(R.string.change_profile_ok, false)
                if (profileMode != 1) {
                    navigateAfterSave()
                } else {
                    eventBus.post(ProfileUpdatedEvent())
                    // When the screen was opened from a notification, HomeActivity is started
                    // before this activity finishes.
                    if (safeActivity.intent?.getBooleanExtra("is_from_notification", false) == true) {
                        startActivity(Intent(safeActivity, HomeActivity::class.java))
                    }
                    safeActivity.finish()
                }
            }
            2 -> {
                QUpVoipImpl.startVoIPService(requireActivity(), viewModel!!.dataRepository)
                if (profileMode != 1) {
                    // Any failure while logging the event is swallowed so that navigation still
                    // happens.
                    try {
                        AppEventsLogger.newLogger(requireActivity()).logEvent("Android Sign-up")
                    } catch (ignored: Throwable) {
                    }
                    navigateAfterSave()
                } else {
                    // The retry re-runs onSaveClicked, so the IC check is evaluated again.
                    activity?.let { safeActivity ->
                        safeActivity.showDualActionSnackbarFromResource(
                            R.string.error_upload,
                            R.string.cancel, R.string.try_again
                        ) { onSaveClicked() }
                    }
                }
            }
            3 -> {
                activity?.let {
                    it.showLongToastFromResource(R.string.update_profile_fail, false)
                }
            }
            4 -> {
                activity?.let {
                    it.showLongToastFromResource(R.string.update_profile_fail, false)
                }
                eventBus.post(ProfileUpdatedEvent())
            }
        }
    }

    /**
     * The card counts as expired only when paxReferral exists, has a non-empty expiryDate, has
     * isExpired set to true, and that date parses to a time before now.
     */
    private fun navigateAfterSave() {
        val paymentMethod = viewModel!!.paxReferral
        var isCardExpired = false
        if (paymentMethod != null) {
            val expiredDate = paymentMethod.expiryDate
            if (expiredDate != null && expiredDate.isNotEmpty()) {
                if (paymentMethod.isExpired == true) {
                    val expiredDateExpiredInMilli = DateUtils.parse(expiredDate).time
                    val current = System.currentTimeMillis()
                    if (expiredDateExpiredInMilli - current < 0) {
                        isCardExpired = true
                    }
                }
            }
        }

        // && binds tighter than ||, so isReferPax alone leads to referral. Otherwise the user
        // needs to be logged in with no expired card: logged in with an expired card goes to Home.
        if (viewModel!!.isReferPax || viewModel!!.isLoggedIn && !isCardExpired) {
            startActivity(Intent(getActivity(), ReferralActivity::class.java).putExtra("isFromEditProfile", true))
        } else {
            startActivity(Intent(getActivity(), HomeActivity::class.java))
        }
        // The current activity finishes in both cases.
        getActivity()?.finish()
    }

    /**
     * One dialog serves both the avatar and the IC picture; the destination was chosen by
     * isNationalIcPick before the call.
     */
    @SuppressLint("InflateParams")
    private fun showAvatarDialog() {
        val bottomSheetLayout = layoutInflater.inflate(R.layout.profile_avatar_dialog, null)
        val mBottomSheetDialog = requireContext().createBottomSheetDialog()

        val btnTakePhoto = bottomSheetLayout.findViewById<Button>(R.id.btnTakePhoto)!!
        val btnLibrary = bottomSheetLayout.findViewById<Button>(R.id.btnLibrary)!!
        val btnCancel = bottomSheetLayout.findViewById<Button>(R.id.btnCancel)!!

        // 3 = camera, 5 = photo library
        btnTakePhoto.setClickTrackingListener {
            mBottomSheetDialog.cancel()
            requestImageSource(3)
        }
        btnLibrary.setClickTrackingListener {
            mBottomSheetDialog.cancel()
            requestImageSource(5)
        }
        btnCancel.setClickTrackingListener { mBottomSheetDialog.cancel() }

        mBottomSheetDialog.setContentView(bottomSheetLayout)
        mBottomSheetDialog.show()
    }

    @SuppressLint("InflateParams")
    private fun showGenderDialog() {
        val bottomSheetLayout = layoutInflater.inflate(R.layout.gender_dialog, null)
        val mBottomSheetDialog = requireContext().createBottomSheetDialog()

        val btnMale = bottomSheetLayout.findViewById<Button>(R.id.btnMale)!!
        val btnFeMale = bottomSheetLayout.findViewById<Button>(R.id.btnFemale)!!
        val btnOther = bottomSheetLayout.findViewById<Button>(R.id.btnOther)!!
        val btnCancel = bottomSheetLayout.findViewById<Button>(R.id.btnCancel)!!

        btnMale.setClickTrackingListener {
            gender = 0
            tvGenderValue.setText(getString(R.string.male))
            updateSaveButton()
            mBottomSheetDialog.cancel()
        }
        btnFeMale.setClickTrackingListener {
            gender = 1
            tvGenderValue.setText(getString(R.string.female))
            updateSaveButton()
            mBottomSheetDialog.cancel()
        }
        btnOther.setClickTrackingListener {
            gender = 2
            tvGenderValue.setText(getString(R.string.other))
            updateSaveButton()
            mBottomSheetDialog.cancel()
        }
        btnCancel.setClickTrackingListener { mBottomSheetDialog.cancel() }

        mBottomSheetDialog.setContentView(bottomSheetLayout)
        mBottomSheetDialog.show()
    }

    @SuppressLint("InflateParams")
    private fun showDatePicker() {
        val mBottomSheetDialog = requireContext().createBottomSheetDialog()
        val bottomSheetLayout = layoutInflater.inflate(R.layout.dialog_date_picker, null)
        val picker = bottomSheetLayout.findViewById<DatePicker>(R.id.datePicker)!!

        picker.maxDate = Date().time

        val calendar = Calendar.getInstance()
        if (!TextUtils.isEmpty(birthday)) {
            calendar.time = DateUtils.parse(birthday!!)
        }
        picker.init(calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DATE]) { _, year, month, dayOfMonth ->
            Calendar.getInstance().set(year, month, dayOfMonth)
        }

        val btnYes = bottomSheetLayout.findViewById<Button>(R.id.btnYes)!!
        btnYes.setClickTrackingListener {
            // DatePicker months are 0-based, as are Calendar months, so both agree.
            calendar.set(picker.year, picker.month, picker.dayOfMonth)
            // Locale.US keeps ASCII digits. For example, 5 March 1990 becomes "03/05/1990", and
            // that string is both shown and reused to seed the next picker.
            val date = SimpleDateFormat("MM/dd/yyyy", Locale.US)
            birthday = date.format(calendar.time)
            tvDobValue.setText(birthday)
            mBottomSheetDialog.cancel()
        }

        val btnNo = bottomSheetLayout.findViewById<Button>(R.id.btnNo)!!
        btnNo.setClickTrackingListener { mBottomSheetDialog.cancel() }

        mBottomSheetDialog.setContentView(bottomSheetLayout)
        mBottomSheetDialog.show()
    }

    /**
     * The request code doubles as the activity request code, so onActivityResult dispatches on 3
     * (camera) or 5 (library). If any permission is missing, it is requested, the code is kept,
     * and this method runs again after the grant.
     */
    private fun requestImageSource(requestPermissionCode: Int) {
        permissionsToRequest = ArrayList()
        // Both permissions are required for both sources, including the library.
        if (DeviceUtils.lacksPermission(requireContext(), Manifest.permission.CAMERA)) {
            permissionsToRequest!!.add(Manifest.permission.CAMERA)
        }
        if (DeviceUtils.lacksPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionsToRequest!!.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        if (permissionsToRequest!!.isNotEmpty()) {
            // 103 = permission request for camera/storage
            requestPermissions(permissionsToRequest!!.toTypedArray(), 103)
            pendingPermissionRequest = requestPermissionCode
            return
        }

        var intent = Intent()
        when (requestPermissionCode) {
            3 -> {
                try {
                    // If creating the URI throws, the camera still opens without an output URI,
                    // and the code 3 result is then skipped because the URI is null.
                    cameraImageUri = CropActivity.createPhotoUri(requireContext())
                } catch (ignored: Throwable) {
                }
                intent.flags = Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                intent.action = MediaStore.ACTION_IMAGE_CAPTURE
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri)
            }
            5 -> {
                intent.type = "image/*"
                intent.action = Intent.ACTION_PICK
                intent.flags = Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                // The pick intent is wrapped in a chooser, which shows the title "Select Picture".
                intent = Intent.createChooser(intent, "Select Picture")
            }
        }
        startActivityForResult(intent, requestPermissionCode)
    }

    /**
     * The crop result comes back under request code 4. If building the crop intent throws, it is
     * logged and nothing more happens.
     */
    private fun cropImage(selectedImageUri: Uri) {
        try {
            val sourceIntent = CropActivity.getCropIntent(requireActivity(), selectedImageUri, false)
            // 4 = crop result
            startActivityForResult(sourceIntent, 4)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The method also stores the code in the gender field, so a loaded gender is resent on save.
     * An unknown code gives "" and is still stored.
     */
    private fun genderText(gender: Int): String {
        this.gender = gender
        return when (gender) {
            0 -> getString(R.string.male)
            1 -> getString(R.string.female)
            2 -> getString(R.string.other)
            else -> ""
        }
    }

    /**
     * The flag must be set before the dialog opens, so that the crop result fills the IC image.
     */
    private fun showNationalIcPicker() {
        isNationalIcPick = true
        showAvatarDialog()
    }

    /**
     * All three must hold: wallet enabled, IC text present (untrimmed), and an IC image present.
     */
    private fun hasValidNationalIcImage(): Boolean {
        return viewModel!!.isWalletEnabled && edtNationalIC.text.toString().isNotEmpty() && hasNationalIcUploaded
    }

    /**
     * A null profile finishes the activity and skips all binding. Otherwise the fields are filled,
     * the cursor is placed after the first name, and originalEmail is recorded for the change
     * check in submitProfile.
     */
    private fun bindProfile(profile: UserProfile?, imageBase: String) {
        if (profile == null) {
            getActivity()?.finish()
            return
        }
        edtFirstName.setText(profile.firstName)
        edtFirstName.setSelection(edtFirstName.text!!.length)
        edtLastName.setText(profile.lastName)
        edtMail.setText(profile.email)
        originalEmail = profile.email
        edtNationalIC.setText(profile.profile?.idNumber)
        profile.profile?.gender?.let { tvGenderValue.setText(genderText(it)) }
        tvDobValue.setText(profile.profile?.dob)

        val avatar = profile.avatar
        if (!avatar.isNullOrEmpty()) {
            val url = profile.avatar?.appendCacheBuster(imageBase)
            // The URL comes from appendCacheBuster with the image host. Both callbacks only hide
            // the progress view and return false, so Glide still handles the image or the error
            // itself.
            Glide.with(requireActivity())
                .load(url)
                .asBitmap()
                .listener(object : RequestListener<String, Bitmap> {
                    override fun onException(e: Exception, model: String, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                        requireView().findViewById<View>(ViewIds.mProgressAvatar)!!.hideView()
                        return false
                    }

                    override fun onResourceReady(resource: Bitmap, model: String, target: Target<Bitmap>, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
                        requireView().findViewById<View>(ViewIds.mProgressAvatar)!!.hideView()
                        return false
                    }
                })
                .into(imvAvatar)
        } else {
            requireView().findViewById<View>(ViewIds.mProgressAvatar)!!.hideView()
        }

        // A stored IC image counts as uploaded, so Save is not blocked when an IC image is needed.
        // Its URL is the image host joined directly with the stored path.
        if (!profile.nationalIcImg.isNullOrEmpty()) {
            requireView().findViewById<View>(ViewIds.mProgressIC)!!.showView()
            hasNationalIcUploaded = true
            val nationalIcImg = "$imageBase${profile.nationalIcImg}"
            Glide.with(requireActivity())
                .load(nationalIcImg)
                .asBitmap()
                .listener(object : RequestListener<String, Bitmap> {
                    override fun onException(e: Exception, model: String, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                        requireView().findViewById<View>(ViewIds.mProgressIC)!!.hideView()
                        return false
                    }

                    override fun onResourceReady(resource: Bitmap, model: String, target: Target<Bitmap>, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
                        requireView().findViewById<View>(ViewIds.mProgressIC)!!.hideView()
                        return false
                    }
                })
                .into(imvNationalIC)
        } else {
            requireView().findViewById<View>(ViewIds.mProgressIC)!!.hideView()
        }
        // This call has an effect only if the options menu already exists.
        updateSaveButton()
    }

    /**
     * In add mode the IC number field shows when the number is required or the image is needed,
     * and the image shows only if hasNationalIc. In edit mode only the image is toggled.
     */
    private fun updateNationalIcVisibility() {
        if (profileMode != 1) {
            if (isNationalIcRequired || isNationalIcNeeded) {
                tilNationalIC.showView()
                if (hasNationalIc) {
                    imvNationalIC.showView()
                } else {
                    imvNationalIC.hideView()
                }
            } else {
                imvNationalIC.hideView()
                tilNationalIC.hideView()
            }
        } else {
            if (hasNationalIc) {
                imvNationalIC.showView()
            } else {
                imvNationalIC.hideView()
            }
        }
    }

    /**
     * The back press is reported as consumed only when the bottom sheet was expanded and is now
     * collapsed. The title, back button and save item are restored in either case.
     */
    override fun onBackPressed(): Boolean {
        val isExpand = bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED
        if (isExpand) {
            bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_COLLAPSED)
        }
        if (profileMode == 1) {
            showBackButton(true)
            setToolbarTitle(getString(R.string.edit_profile))
        } else {
            showBackButton(false)
            setToolbarTitle(getString(R.string.add_profile))
        }
        saveMenuItem?.isVisible = true
        return isExpand
    }

    /**
     * Only RESULT_OK results are handled. Codes 3 and 5 lead into cropImage, and code 4 returns
     * the crop as a "data" URI plus a "file" path.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (resultCode == Activity.RESULT_OK) {
            when {
                requestCode == 4 && intent != null && intent.hasExtra("data") -> {
                    val uri = intent.getParcelableExtra<Uri>("data")!!
                    val filePath = intent.getStringExtra("file")!!
                    var bitmap: Bitmap? = null
                    try {
                        // An IOException leaves the bitmap null, and the crop result is then
                        // dropped.
                        bitmap = MediaStore.Images.Media.getBitmap(requireActivity().getContentResolver(), uri)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    if (bitmap != null) {
                        if (isNationalIcPick) {
                            hasNationalIcUploaded = true
                            nationalIcFile = File(filePath)
                            imvNationalIC.setImageBitmap(bitmap)
                        } else {
                            val stream = ByteArrayOutputStream()
                            // Base64.DEFAULT inserts line breaks into the encoded avatar string.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                            avatarBase64 = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT)
                            imvAvatar.setImageBitmap(bitmap)
                        }
                    }
                }
                requestCode == 3 -> {
                    if (cameraImageUri != null) {
                        cropImage(cameraImageUri!!)
                    }
                }
                requestCode == 5 -> {
                    if (intent != null && intent.data != null) {
                        val selectedImageUri = intent.data!!
                        cropImage(selectedImageUri)
                    }
                }
            }
        }
    }

    /**
     * A retry happens only when every permission in permissionsToRequest was granted. The pending
     * code is cleared first, and the retry checks permissions again. If any was denied, nothing
     * happens.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == 103) {
            if (DeviceUtils.areAllPermissionsGranted(permissions, grantResults, permissionsToRequest!!.toTypedArray())) {
                val request = pendingPermissionRequest
                pendingPermissionRequest = -1
                requestImageSource(request)
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }
}
