/*
 * Text-change callback that enables the confirm button only while the trimmed code field is
 * non-empty; the argument itself is ignored.
 */
package unnamed

import android.widget.Button
import android.widget.EditText

internal class SmsCodeEnableLambda(
    private val btnConfirm: Button,
    private val smsCode: EditText
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        btnConfirm.isEnabled = smsCode.text.toString().trim().isNotEmpty()
    }
}
