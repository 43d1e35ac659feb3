/*
 * Enables the confirm button only while the trimmed code field is non-empty; the callback argument
 * is unused.
 */
package unnamed

import android.widget.Button
import android.widget.EditText

internal class SmsCodeEnableLambdaAlt(
    private val btnConfirm: Button,
    private val smsCode: EditText
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        btnConfirm.isEnabled = smsCode.text.toString().trim().isNotEmpty()
    }
}
