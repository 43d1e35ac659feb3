/*
 * Lets the user enter a referral code by typing it, scanning a QR code, following a deep link or
 * taking it from the install referrer, and then submits it through the presenter. onViewCreated
 * wires the listeners and then runs availableHandlers. That method either fills the code from the
 * activity's data string or asks the presenter for completed bookings; a count of 0 makes
 * handleReferrerStatus read the referrer. The submit button is enabled only while the text matches
 * REGEX_REFERRAL_CODE, and the scannedFromQr flag, shared by the scan result and the text watcher,
 * lets a scanned code go past the 16-character cap. Outcomes arrive through LiveData observers
 * that show a toast or snackbar or finish the activity.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.ralvalix.pegasus.AppActivity2
import com.ralvalix.pegasus.ui.home.HomeActivity
import com.ralvalix.pegasus.ui.referral.ScanQRCodeActivity
import com.mivitra.ashevilletaxi.R
import com.mivitra.lib.library.QUpReferrer
import javax.inject.Inject
import kotlinx.android.synthetic.main.referral_frag.*

class ReferralCodeFragment2 @Inject constructor(): BaseFragment<ReferralViewModel>() {

    companion object {
        /**
         * Request codes that tell the QR scan result and the camera permission result apart in the
         * callbacks below.
         */
        private const val REQUEST_QRCODE = 1221
        private const val REQUEST_PERMISSIONS = 1331
        private const val REFERRAL_CODE_MAX_LENGTH = 16
        /**
         * Four to sixteen uppercase letters or digits: "AB12" matches, but "ab12" and "ABC" do
         * not.
         */
        private const val REGEX_REFERRAL_CODE = "^([A-Z0-9]{4,16}$)"
    }

    // Decides whether Skip is shown, whether the header back button is hidden, and whether
    // finishing opens HomeActivity.
    @JvmField
    @Inject
    var fromSignup: Boolean = false
    // Set by a QR scan result; while it is true, the watcher sizes the length filter to the
    // current text so a long scanned code is not cut at 16.
    var scannedFromQr: Boolean = false

    fun setupListeners() {
        btnSkip.setClickTrackingListener {
            // Only the action passed as listenerTop calls skipReferral.
            requireActivity().showDualActionSnackbarFromResource(R.string.skip_referral_code, R.string.no, R.string.yes, listenerTop = {
                presenter!!.skipReferral()
            })
        }
        imgScan.setClickTrackingListener {
            // If the camera permission is missing, it is requested, and onRequestPermissionsResult
            // opens the scanner once it is granted.
            if (!DeviceUtils.lacksPermission(requireContext(), Manifest.permission.CAMERA)) {
                startActivityForResult(Intent(activity, ScanQRCodeActivity::class.java), REQUEST_QRCODE)
            } else {
                requestPermissions(arrayOf(Manifest.permission.CAMERA), REQUEST_PERMISSIONS)
            }
        }

        edtInvitationCode.addTextChangedListener(object : TextWatcher {
                                                                        override fun afterTextChanged(s: Editable?) {
                                                                            // For a scanned code longer than 16, the filter
                                                                            // keeps the code's length. Otherwise the flag is
                                                                            // cleared, so trimming a scanned code to 16 or fewer
                                                                            // restores the normal cap on the next edit.
                                                                            if (scannedFromQr && s != null && s.length > 16) {
                                                                                edtInvitationCode.filters = arrayOf(InputFilter.LengthFilter(s.length))
                                                                            } else {
                                                                                scannedFromQr = false
                                                                            }
                                                                        }

                                                                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                                                                            if (scannedFromQr && s != null && s.length > 16) {
                                                                                edtInvitationCode.filters = arrayOf(InputFilter.LengthFilter(s.length))
                                                                            } else {
                                                                                // Typed text, or a scanned code of 16 or fewer
                                                                                // characters, is capped at REFERRAL_CODE_MAX_LENGTH.
                                                                                edtInvitationCode.filters = arrayOf(InputFilter.LengthFilter(REFERRAL_CODE_MAX_LENGTH))
                                                                            }
                                                                        }

                                                                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                                                                            if (scannedFromQr) {
                                                                                edtInvitationCode.filters = arrayOf(InputFilter.LengthFilter(s!!.length))
                                                                            }
                                                                            // Re-checked on every change, so an invalid code can
                                                                            // never be submitted with the button.
                                                                            btnSubmit.isEnabled = edtInvitationCode.text.matches(REGEX_REFERRAL_CODE.toRegex())
                                                                        }

                                                                    })
        btnSubmit.setClickTrackingListener { presenter!!.checkReferralCode(edtInvitationCode.text.toString()) }
    }

    fun setInvitationCode(code: String) {
        edtInvitationCode.setText(code)
        // Puts the cursor after the filled-in code.
        edtInvitationCode.setSelection(code.length)
        btnSubmit.isEnabled = edtInvitationCode.text.matches(REGEX_REFERRAL_CODE.toRegex())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_QRCODE && resultCode == Activity.RESULT_OK && data != null) {
            // A missing extra becomes an empty string, which then fails both checks below.
            val qrCodeContent = data.getStringExtra("QR_CODE") ?: ""
            // the code is whatever follows the first '=' of the scanned content
            qrCodeContent.substring(qrCodeContent.indexOf("=") + 1, qrCodeContent.length).apply {
                // The flag is set before setText so the watcher callbacks that setText fires keep
                // the widened filter instead of cutting the code to 16.
                scannedFromQr = true
                // The filter is widened first because a LengthFilter also truncates text passed to
                // setText.
                edtInvitationCode.filters = arrayOf(InputFilter.LengthFilter(this.length))
                edtInvitationCode.setText(this)
                edtInvitationCode.setSelection(this.length)
                // Both checks run independently: a code failing both shows two toasts, and the
                // code stays in the field either way.
                if (this.length < 4 || this.length > 16) {
                    requireActivity().showLongToastFromResource(R.string.error_referral_code_length, true)
                }

                if (!this.matches(REGEX_REFERRAL_CODE.toRegex())) {
                    requireActivity().showLongToastFromResource(R.string.error_referral_code_chars, false)
                }
            }
        }

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Opens the scanner only when the camera request was granted; any other result goes to the
        // superclass.
        if (requestCode == REQUEST_PERMISSIONS && permissions.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivityForResult(Intent(activity, ScanQRCodeActivity::class.java), REQUEST_QRCODE)
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as AppActivity2<*>).header?.showBackButton(!fromSignup)
        btnSubmit.isEnabled = false
        updateHeader()
        setupListeners()
        // availableHandlers runs after setupListeners, so a code filled from a deep link passes
        // through the text watcher.
        availableHandlers()
    }

    private fun availableHandlers() {
        val url = requireActivity().intent?.dataString
        // With no data string, the completed-bookings observer below decides whether the install
        // referrer is used.
        if (url.isNullOrEmpty()) {
            presenter!!.getNumberOfCompletedBooking()
        } else {
            // deep link: the code follows "referral/"
            if (Uri.parse(url.trim()).host.equals("referral")) {
                val index = url.indexOf("referral/") + "referral/".length
                val code = if (url.contains("referral/")) {
                    url.substring(index, url.length)
                } else {
                    ""
                }
                setInvitationCode(code)
            }
        }

        // Any emitted value, including null, finishes the screen. From signup it opens
        // HomeActivity with CLEAR_TOP; otherwise it returns RESULT_OK to the caller.
        presenter!!.getReferralResult().observe(viewLifecycleOwner, Observer<Referral?> {
            if (fromSignup) {
                startActivity(Intent(activity, HomeActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                requireActivity().finish()
            } else {
                requireActivity().setResult(AppCompatActivity.RESULT_OK)
                requireActivity().finish()
            }
        })

        // Only a true value acts. During signup it opens HomeActivity without CLEAR_TOP; otherwise
        // the activity finishes with no result set.
        presenter!!.getSkipResult().observe(viewLifecycleOwner, Observer {
            if (it == true) {
                if (fromSignup) {
                    startActivity(Intent(activity, HomeActivity::class.java))
                    requireActivity().finish()
                } else {
                    requireActivity().finish()
                }
            }
        })

        presenter!!.getReferralStatus().observe(viewLifecycleOwner, Observer {
            // Statuses 0 to 7 each show their own message. Statuses 3 and 7 use a snackbar whose
            // callback sets RESULT_OK and finishes, and any other value is ignored.
            when (it!!) {
                0 -> {
                    requireActivity().showLongToastFromResource(R.string.error_server_unavailable, false)
                }
                1 -> {
                    requireActivity().showLongToastFromResource(R.string.error_referral_code_invalid, false)
                }
                2 -> {
                    requireActivity().showLongToastFromResource(R.string.error_referral_code_inactive, false)
                }
                3 -> {
                    requireActivity().showSnackbar(getString(R.string.error_referral_code_finish)) {
                        (activity as AppActivity2<*>).apply {
                            setResult(AppCompatActivity.RESULT_OK)
                            finish()
                        }
                    }
                }
                4 -> {
                    requireActivity().showLongToastFromResource(R.string.code_not_eligible, false)
                }
                5 -> {
                    requireActivity().showLongToastFromResource(R.string.your_own_code, false)
                }
                6 -> {
                    requireActivity().showLongToastFromResource(R.string.error_referral_limited, false)
                }
                7 -> {
                    requireActivity().showSnackbar(getString(R.string.error_referral_code_invalid)) {
                        (activity as AppActivity2<*>).apply {
                            setResult(AppCompatActivity.RESULT_OK)
                            finish()
                        }
                    }
                }
                else -> {
                }
            }
        })

        presenter!!.getCompletedBookings().observe(viewLifecycleOwner, Observer {
            // A null count is treated as 0, which triggers the referrer prefill.
            handleReferrerStatus(it ?: 0)
        })
    }

    fun handleReferrerStatus(status: Int) {
        // status 0: prefill the code from the install referrer
        if (status == 0) {
            // Only a status of 0 reads the referrer, and only a non-empty value is placed in the
            // field.
            val code = QUpReferrer.getReferrer(requireContext())
            Log.e("ServerFragment", "referrer: $code")
            if (!code.isNullOrEmpty()) {
                setInvitationCode(code)
            }
        }

    }

    fun updateHeader() {
        tvReferral.text = getString(R.string.enter_code_to_get_bonus)
        // Skip appears only during signup, matching the skip handling in the observers.
        btnSkip.visibility = if (fromSignup) View.VISIBLE else View.GONE
    }

    override fun getLayoutId(): Int {
        // The synthetic view references used throughout, such as btnSubmit and edtInvitationCode,
        // resolve against this layout.
        return R.layout.referral_frag
    }
}
