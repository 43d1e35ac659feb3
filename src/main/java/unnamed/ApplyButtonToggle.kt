/*
 * Reacts to text changes: the apply button is enabled and the clear icon shown only while the text
 * is non-empty.
 */
package unnamed

import android.widget.Button
import android.widget.ImageButton

internal class ApplyButtonToggle(
    private val btnApply: Button,
    private val imvClear: ImageButton
) : (String) -> Unit {
    override fun invoke(text: String) {
        btnApply.isEnabled = text.isNotEmpty()
        if (text.isEmpty()) {
            imvClear.hideView()
        } else {
            imvClear.showView()
        }
    }
}
