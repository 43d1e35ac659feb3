/*
 * Shows the user's referral code and lets them copy it, share a deep link as text, view it as a QR
 * code, export a QR image, and edit the code in a bottom sheet. onViewCreated subscribes four
 * view-model LiveData streams. Their callbacks (onReferralUpdated, onShareContentReady,
 * onEditSaved, onCodeResult) react to API calls started by the click handlers and the menu. The
 * edited flag decides whether sharing or saving runs at once or first asks the user, through a
 * two-action snackbar, to confirm the current code. The bottom sheet's states 3 and 4 switch the
 * toolbar and menu between edit mode and the normal view. generateQrCode stores its bitmap in
 * qrBitmap, which the image export later reads.
 */
package unnamed

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.provider.MediaStore
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.ralvalix.pegasus.ui.refer.history.ReferralHistoryActivity
import com.ralvalix.pegasus.ui.referral.ReferralActivity
import com.mivitra.ashevilletaxi.R
import com.mivitra.lib.ui.QUpBottomSheetBehavior

import kotlinx.android.synthetic.main.pax_refer_pax_frag_2.*

import java.io.File
import java.io.FileOutputStream
import java.util.Locale

import javax.inject.Inject

/**
 * The injected constructor takes no arguments. Every handler reaches the view model through
 * viewModel!!, so the base class must have set it before onViewCreated runs.
 */
class ReferralCodeFragment @Inject constructor() : BaseFragment<ReferViewModel>() {

    /**
     * Starts from the loaded referral. It is set to true by a key update, a saved edit or a
     * CodeUpdatedAlready result, and nothing here sets it back to false. While it is false, share
     * and export ask for confirmation first and the edit icon stays visible.
     */
    private var edited = false
    /**
     * Holds the last result of generateQrCode. saveQrImage reads it with !!, so the QR dialog or
     * onEditSaved must have produced a QR code before an export runs.
     */
    private var qrBitmap: Bitmap? = null
    /**
     * A snapshot of keyResponse taken in onViewCreated. refreshCodeViews later reads keyResponse
     * directly, so the displayed code follows the view model rather than this snapshot.
     */
    private var referral: ReferralCode? = null
    /**
     * Set when shareQrImage first has to update the key. onReferralUpdated checks it so it can
     * resume the export instead of fetching share content.
     */
    private var pendingShare = false
    /**
     * Stays null when llEditCode has no QUpBottomSheetBehavior, so every use except the listener
     * setup is null-safe.
     */
    private var bottomSheet: QUpBottomSheetBehavior<*>? = null
    private var saveMenuItem: MenuItem? = null
    private var historyMenuItem: MenuItem? = null
    /**
     * This token in the server's share message is replaced with the built deep link.
     */
    private val schemeLinkPlaceholder = "[SCHEME_LINK]"

    override fun getLayoutId(): Int {
        return R.layout.pax_refer_pax_frag_2
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        // With no referral loaded, the method returns before any observer or listener is wired,
        // and the screen does nothing. All code below relies on referral being non-null.
        referral = viewModel!!.keyResponse ?: return

        // The observers are bound to viewLifecycleOwner, so they stop when the view is destroyed.
        // Each callback ignores a null value.
        viewModel!!.keyLiveData.observe(viewLifecycleOwner) { onReferralUpdated(it) }
        viewModel!!.shareLiveData.observe(viewLifecycleOwner) { onShareContentReady(it) }
        viewModel!!.codeLiveData.observe(viewLifecycleOwner) { onEditSaved(it) }
        viewModel!!.codeErrorLiveData.observe(viewLifecycleOwner) { onCodeResult(it) }

        // edtReferralCode is the read-only display. edtReferralCode2 in the bottom sheet is the
        // field the user edits.
        edtReferralCode.setText(referral!!.code)
        edited = referral!!.edited
        if (edited) {
            imvEdit.hideView()
        } else {
            imvEdit.showView()
        }

        // The save item's visibility is rechecked on every change to the edit field.
        edtReferralCode2.addTextChangedCallback { updateSaveMenuVisibility() }

        imvEdit.setClickTrackingListener { enterEditMode() }
        imvCopy.setClickTrackingListener { copyReferralCode() }
        btnShare.setClickTrackingListener {
            // Restores the display to the saved code first, so sharing acts on that code and not
            // on text left over from editing.
            refreshCodeViews()
            confirmShareQr()
        }
        btnQRCode.setClickTrackingListener {
            refreshCodeViews()
            showQrDialog()
        }
        tvCancel.setClickTrackingListener { refreshCodeViews() }

        updateRewardDescription()
        setupEnterCodeDescription()
        setupBottomSheet()
    }

    /**
     * Shows the save menu item only when the typed code is 4..16 characters long and
     * differs (ignoring case) from the current referral code.
     */
    private fun updateSaveMenuVisibility() {
        val typed = edtReferralCode2.text
        // Text changes that arrive before onCreateOptionsMenu has run have no item to update and
        // are ignored.
        val item = saveMenuItem ?: return
        // Example with current code "ABCD": typing "abcd" counts as equal and hides the item,
        // "ABC" is too short and hides it, and "ABCDE" shows it.
        val isValid = typed.isNotEmpty() && typed.length in 4..16 &&
            !typed.toString().equals(referral!!.code, true)
        item.isVisible = isValid
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.action_history_save, menu)
        // Both items are kept so edit mode and onBackPressed can toggle them. Save starts hidden
        // until valid text is typed.
        saveMenuItem = menu.findItem(R.id.actionSave)
        historyMenuItem = menu.findItem(R.id.actionHistory)
        saveMenuItem?.isVisible = false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.actionHistory -> {
                startActivity(Intent(context, ReferralHistoryActivity::class.java))
                return true
            }
            R.id.actionSave -> {
                // Sends the trimmed text to the view model. This handler neither waits for nor
                // checks the result.
                viewModel!!.calAPIEditReferralCode(edtReferralCode2.text.toString().trim())
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Returns true only when the sheet was in state 3 and has just been asked to move to state 4,
     * which marks the press as consumed. In every case it also restores the title and menu.
     * onEditSaved and the bottom sheet listener call it directly as well.
     */
    override fun onBackPressed(): Boolean {
        hideKeyboard()
        // State 3 is the state enterEditMode sets when it opens the sheet.
        val bottomSheetState = bottomSheet?.state == 3
        val visible = bottomSheetState
        if (visible) {
            bottomSheet?.setState(4)
        }
        setToolbarTitle(getString(R.string.refer_friends))
        saveMenuItem?.isVisible = false
        historyMenuItem?.isVisible = true
        return visible
    }

    /**
     * After a saved edit, marks the code final and regenerates the QR bitmap so a later export has
     * one. It then closes the sheet and refreshes the read-only field.
     */
    private fun onEditSaved(response: ReferralCodeResponse?) {
        if (response == null) {
            return
        }
        requireActivity().showToastFromResource(R.string.edit_referral_ok, false)
        edited = true
        generateQrCode()
        onBackPressed()
        refreshCodeViews()
    }

    /**
     * With more than one entry, generic reward text is used. With one entry, the configured
     * referrer reward in that entry's currency is formatted into the message. A missing config
     * returns early and leaves the layout's default text.
     */
    private fun updateRewardDescription() {
        val referralCurrency = viewModel!!.getVehicles()
        if (referralCurrency.size > 1) {
            tvDescription.text = getString(R.string.get_reward_description)
        } else {
            val referConfig = viewModel!!.referConfig ?: return
            val receiveMoney = referConfig.refererGet ?: return

            val defaultCurrencyISO = referralCurrency[0].iso
            // Only money items whose ISO matches, ignoring case, set the text. For example, with
            // "USD" and items EUR 5 and USD 10, only USD 10 is shown, and the last match wins.
            receiveMoney.money!!.forEach { item ->
                if (item.currencyISO.equals(defaultCurrencyISO, true)) {
                    val description = getString(
                        R.string.invite_friend_to_get_bonus,
                        FormatUtils.formatCurrency(defaultCurrencyISO, item.value)
                    )
                    tvDescription.text = HtmlCompat.fromHtml(description, HtmlCompat.FROM_HTML_MODE_LEGACY)
                }
            }
        }
    }

    private fun setupEnterCodeDescription() {
        // The prompt opens ReferralActivity with request code 1001, which onActivityResult
        // matches.
        val showEnterCode = canEditCode()
        if (showEnterCode) {
            tv_description_enter_code.showView()
            tv_description_enter_code.setClickTrackingListener {
                val intent = Intent(activity, ReferralActivity::class.java)
                intent.putExtra("isFromEditProfile", false)
                startActivityForResult(intent, 1001)
            }
            tv_description_enter_code.text = HtmlCompat.fromHtml(
                getString(R.string.enter_code_to_get_bonus2),
                HtmlCompat.FROM_HTML_MODE_COMPACT
            )
        } else {
            tv_description_enter_code.hideView()
        }
    }

    /**
     * True only when referral is disabled and either neither isEnabled nor isReferPax holds, or
     * the referral count is 0. For example, disabled, enabled and a count of 2 gives false.
     */
    private fun canEditCode(): Boolean {
        if (!viewModel!!.isReferralEnabled()) {
            if (viewModel!!.isEnabled() || viewModel!!.isReferPax()) {
                if (viewModel!!.getReferralCount() == 0) {
                    return true
                }
            } else {
                return true
            }
        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Hides the prompt only after ReferralActivity returns RESULT_OK. Other results leave the
        // prompt visible.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            tv_description_enter_code.hideView()
        }
    }

    private fun enterEditMode() {
        saveMenuItem?.isVisible = true
        historyMenuItem?.isVisible = false
        // State 3 opens the edit sheet, and onBackPressed checks for it.
        bottomSheet?.setState(3)
        setToolbarTitle(getString(R.string.edit_referral_code))
        edtReferralCode2.isEnabled = true
        // The field is seeded with the current code and the cursor placed at the end. Because this
        // text equals the code, the updateSaveMenuVisibility call below hides the save item again
        // until the user types something different.
        edtReferralCode2.setText(referral!!.code)
        edtReferralCode2.requestFocus()
        edtReferralCode2.setSelection(edtReferralCode2.length())
        showKeyboard(edtReferralCode2)
        updateSaveMenuVisibility()
    }

    private fun confirmShareQr() {
        // A final code asks the view model for share content at once. Otherwise, one snackbar
        // action clears pendingShare and requests a key update, which flows into onReferralUpdated
        // and then share content. The other action opens edit mode.
        if (edited) {
            val selectedCurrency = edtReferralCode.text.toString()
            viewModel!!.callAPIGetContentShare(selectedCurrency)
        } else {
            val content = edtReferralCode.text.toString()
            this.activity?.also {
                it.showDualActionSnackbar(
                    message = getString(R.string.confirm_share_qr_code, content),
                    actionResId = R.string.no,
                    actionTextResId = R.string.yes,
                    listenerTop = {
                        pendingShare = false
                        viewModel!!.callAPIUpdateReferralKey()
                    },
                    listenerBottom = { enterEditMode() }
                )
            }
        }
    }

    private fun confirmSaveQr() {
        // A final code goes straight to the storage permission check, which then builds and saves
        // the image. An unconfirmed code gets the same two-action snackbar as sharing.
        if (edited) {
            requestStoragePermission()
        } else {
            val content = edtReferralCode.text.toString()
            this.activity?.also {
                it.showDualActionSnackbar(
                    message = getString(R.string.confirm_save_qr_image, content),
                    actionResId = R.string.no,
                    actionTextResId = R.string.yes,
                    listenerBottom = { enterEditMode() },
                    listenerTop = { requestStoragePermission() }
                )
            }
        }
    }

    private fun onReferralUpdated(referralCode: ReferralCode?) {
        if (referralCode == null) {
            return
        }
        // A key update makes the code final and removes the edit option. The code then either
        // resumes an export that was waiting or continues with the text share.
        edited = true
        imvEdit.hideView()
        if (pendingShare) {
            shareQrImage()
        } else {
            val content = edtReferralCode.text.toString()
            viewModel!!.callAPIGetContentShare(content)
        }
    }

    private fun shareQrImage() {
        // Without a final code, the method requests a key update and returns. pendingShare makes
        // onReferralUpdated call back here once the update arrives.
        if (!edited) {
            pendingShare = true
            viewModel!!.callAPIUpdateReferralKey()
            return
        }

        // Returns silently when no user settings are loaded. The settings supply the name shown on
        // the exported image.
        val settings = viewModel!!.settings ?: return
        val headerName = "${settings.firstName} ${settings.lastName}"
        var code = ""
        val options = viewModel?.getOptions()
        // Index 0 of the options is used as the code and index 1 as the image path. A missing path
        // shows a connection error toast and nothing is saved.
        val imagePath = if (options != null) {
            code = options[0] ?: ""
            options[1]
        } else {
            null
        }
        if (imagePath == null) {
            this.activity?.also {
                it.showLongToastFromResource(R.string.error_connection, true)
            }
        } else {
            this.activity?.also { UiHelpersKt.showProgressDialog(it) }
            // The URL is getReferralText() directly followed by the path, with no separator added.
            val imageUrl = "${viewModel?.getReferralText()}$imagePath"
            Glide.with(context)
                .load(imageUrl)
                .asBitmap()
                .into(object : SimpleTarget<Bitmap>() {
                    // On a load failure the export still runs, with a null bitmap in place of the
                    // downloaded image.
                    override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                        clearSnackbars()
                        saveQrImage(null, headerName, code)
                    }

                    override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                        clearSnackbars()
                        saveQrImage(resource, headerName, code)
                    }
                })
        }
    }

    private fun requestStoragePermission() {
        val context = requireContext()
        // Request code 103 is matched in onRequestPermissionsResult. If the permission is already
        // granted, the export runs directly.
        if (DeviceUtils.lacksPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 103)
        } else {
            shareQrImage()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        // Only the first grant result is checked. A denial or another request code falls through
        // to super without any message.
        if (requestCode == 103 && permissions.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            shareQrImage()
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    private fun onShareContentReady(content: ShareContent?) {
        if (content == null) {
            return
        }
        // getReferralId is preferred and referralKey is the fallback. With neither, no share
        // happens.
        val referralId = viewModel!!.getReferralId() ?: viewModel!!.referralKey ?: return
        val trim = edtReferralCode.text.toString().trim()
        @Suppress("SpellCheckingInspection")
        val appId = "yourappid_p".replaceAfter("_", "p").replace("_", "")
        // A link ending with '/' is used as-is; otherwise app id and code are appended
        val deeplink = if (referralId.takeLast(1) == "/") {
            referralId
        } else {
            "$referralId/refer?appId=$appId&code=$trim"
        }
        // socialMedia must be non-null here. A null message gives an empty share text.
        val message = content.socialMedia!!.sendReferralsCode ?: ""
        val shareText = if (message.contains(schemeLinkPlaceholder)) {
            message.replace(schemeLinkPlaceholder, deeplink)
        } else {
            message
        }

        val intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_SUBJECT, content.socialMedia!!.sendReferralsCodeSubject)
            putExtra(Intent.EXTRA_TEXT, shareText)
            type = "text/plain"
        }

        // The chooser lets the user pick the target app for the plain-text ACTION_SEND intent.
        startActivity(Intent.createChooser(intent, getString(R.string.share_via)))
    }

    private fun onCodeResult(response: ReferralCodeResponse?) {
        if (response == null) {
            return
        }
        // The server code picks the toast. Any code other than the two named ones, including null,
        // is reported as a connection error.
        when (response.code) {
            "CodeAlreadyExists" -> requireActivity().showLongToastFromResource(R.string.this_referral_code_taken,
                false
            )
            "CodeUpdatedAlready" -> {
                requireActivity().showLongToastFromResource(R.string.referral_updated, false)
                edited = true
                refreshCodeViews()
                // Persists the view model's current key code, not the text typed in the edit
                // field.
                viewModel!!.saveReferralCode(
                    viewModel!!.keyResponse!!.code
                )
            }
            else -> requireActivity().showLongToastFromResource(R.string.error_connection, false)
        }
    }

    @SuppressLint("InflateParams")
    private fun showQrDialog() {
        // Inflated with a null root because the bottom sheet dialog supplies the container.
        val view = layoutInflater.inflate(R.layout.qrcode_dialog, null)
        val dialog = requireContext().createBottomSheetDialog()

        val imvClose = view.findViewById<ImageView>(R.id.imvClose)!!
        val imvQRCode = view.findViewById<ImageView>(R.id.imvQRCode)!!
        val tvExport = view.findViewById<TextView>(R.id.tvExport)!!

        imvClose.setClickTrackingListener { dialog.cancel() }
        tvExport.setClickTrackingListener { confirmSaveQr() }

        // A fresh QR code is built each time the dialog opens, which also refreshes qrBitmap for
        // export.
        imvQRCode.setImageBitmap(generateQrCode())
        dialog.setContentView(view)
        dialog.show()
    }

    private fun generateQrCode(): Bitmap? {
        val content = edtReferralCode.text.toString()
        // Uses the same deep link rule as onShareContentReady. Without an id it returns null and
        // leaves qrBitmap unchanged.
        val referralId = viewModel!!.getReferralId() ?: viewModel!!.referralKey ?: return null
        val appId = "yourappid_p".replaceAfter("_", "p").replace("_", "")
        var deeplink = referralId
        if (referralId.takeLast(1) != "/") {
            deeplink = "$referralId/refer?appId=$appId&code=${content.trim()}"
        }
        val qrCodeHelper = QRCodeHelper.getInstance(requireContext())
        qrCodeHelper.setContent(deeplink)
        qrCodeHelper.setErrorCorrectionLevel(ErrorCorrectionLevel.Q)
        qrBitmap = qrCodeHelper.bitmap
        return qrBitmap
    }

    private fun copyReferralCode() {
        val clipboard =
            requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copies the trimmed display text under the label "referralCode".
        val clip = ClipData.newPlainText("referralCode", edtReferralCode.text.toString().trim())
        clipboard.setPrimaryClip(clip)
        requireActivity().showToastFromResource(R.string.copied, false)
    }

    private fun refreshCodeViews() {
        if (edited) {
            imvEdit.hideView()
        } else {
            imvEdit.showView()
        }
        imvCopy.showView()
        // This text is overwritten two lines below by keyResponse's code, so the view model's
        // latest code is what ends up displayed.
        edtReferralCode.setText(referral!!.code)
        tvCancel.hideView()
        tvSave.hideView()
        edtReferralCode.setText(viewModel!!.keyResponse!!.code)
        edtReferralCode.isEnabled = false
        hideKeyboard()
    }

    private fun setupBottomSheet() {
        // The cast requires llEditCode to sit directly in a CoordinatorLayout, or it throws.
        val layoutParams = (llEditCode.layoutParams as CoordinatorLayout.LayoutParams)
        val behavior = layoutParams.behavior
        if (behavior != null && behavior is QUpBottomSheetBehavior<*>) {
            bottomSheet = behavior as QUpBottomSheetBehavior<*>
            bottomSheet!!.setBottomSheetListener { newState ->
                if (newState == 4) {
                    try {
                        onBackPressed()
                    } catch (ex: Throwable) {
                    }
                }
            }
        }
    }

    private fun saveQrImage(bitmap: Bitmap?, fullName: String, code: String) {
        // Writes to an "images" folder in app-specific external storage and returns silently if
        // the folder cannot be created.
        val folder = File(requireContext().getExternalFilesDir(null), "images")
        if (!folder.exists() && !folder.mkdirs()) {
            return
        }
        // Each export gets a new file named after the current time in milliseconds, so repeated
        // exports do not overwrite each other.
        val file = File(folder, "${System.currentTimeMillis()}.png")
        val out = FileOutputStream(file)

        // Combines the QR bitmap, the optional downloaded image, the code from the options, the
        // reward text, the displayed code and the user's name into one picture.
        val image = requireActivity().createReferralExportBitmap(
            qrBitmap!!,
            bitmap,
            code,
            buildShareDescription(),
            edtReferralCode.text.toString(),
            fullName
        )

        // PNG is lossless, so the quality value of 100 has no effect. A null image leaves an empty
        // file.
        image?.compress(Bitmap.CompressFormat.PNG, 100, out)
        out.flush()
        out.close()
        requireActivity().showToastFromResource(R.string.saved_image, false)

        @Suppress("DEPRECATION")
        try {
            // Also adds the image to the media gallery and ignores any failure. The success toast
            // has already been shown by this point.
            MediaStore.Images.Media.insertImage(
                requireActivity().contentResolver,
                image,
                "",
                ""
            )
        } catch (ignored: Exception) {
        }
    }

    private fun buildShareDescription(): String {
        val appName = getString(R.string.app_name)
        val primaryColor = ContextCompat.getColor(requireActivity(), R.color.colorPrimary)
        // toString gives the signed decimal form of the ARGB int, which is what the format strings
        // receive.
        val primaryColorHex = primaryColor.toString()

        val refereeGet = viewModel!!.referConfig?.refereeGet
            ?: return getString(R.string.download_to_get_bonus, primaryColorHex, appName)
        val packages = viewModel!!.getReferralStats()?.firstPackage?.promos
        if (packages.isNullOrEmpty()) {
            return getString(R.string.download_to_get_bonus, primaryColorHex, appName)
        }

        // Lowercasing with Locale.US makes "Money" or "MONEY" match regardless of the device
        // language.
        val rewardValue = when (refereeGet.type?.toLowerCase(Locale.US)) {
            "money" -> {
                val moneyItem = refereeGet.money!![0]
                FormatUtils.formatCurrency(moneyItem.currencyISO, moneyItem.value)
            }
            else -> {
                val promo = refereeGet.promo ?: return getString(R.string.download_to_get_bonus, primaryColorHex, appName)
                // This comparison is case-sensitive, unlike the type check above. Non-"Amount"
                // promos are shown as a percentage.
                if (promo.type.equals("Amount")) {
                    val valueItem = promo.valueByCurrencies!![0]
                    FormatUtils.formatCurrency(valueItem.currencyISO, valueItem.value)
                } else {
                    // Example: 15.50 becomes "15.5%" and 20.0 becomes "20%".
                    promo.valueByCurrencies!![0].value
                        .toString()
                        .trimTrailingZeros()
                        .let { "%s%%".format(it) }
                }
            }
        }

        return getString(R.string.description_export_image, primaryColorHex, appName, primaryColorHex, rewardValue)
    }

    private fun String.trimTrailingZeros(): String {
        var result = this
        // Only strings with a dot are changed, so "100" keeps its zeros. "12.500" becomes "12.5",
        // and "10.0" becomes "10." and then "10".
        if (result.contains(".")) {
            result = result.replace("0*$".toRegex(), "")
            result = result.replace("\\.$".toRegex(), "")
        }
        return result
    }
}
