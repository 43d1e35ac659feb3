/*
 * Submits the typed verification code, prefixed by mode, then clears the field and blocks the
 * confirm button until a delayed runnable re-enables it.
 */
package unnamed

import android.view.View
import android.widget.Button
import android.widget.EditText

internal class SendCodeClickListener(
    private val isEnterPIN: Boolean,
    private val smsCode: EditText,
    private val fragment: AddCardFragment,
    private val btnConfirm: Button
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        // For example, " 1234 " typed in PIN mode is submitted as "PIN1234".
        val code = if (isEnterPIN) {
            "PIN${smsCode.text.toString().trim()}"
        } else {
            "OTP${smsCode.text.toString().trim()}"
        }
        fragment.submitCardData(code, false)
        smsCode.setText("")
        // Blocks another submission for 20 seconds
        btnConfirm.isEnabled = false
        btnConfirm.postDelayed(ResendReEnableRunnable(btnConfirm), 20_000)
    }
}
