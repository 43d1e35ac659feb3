/*
 * Keeps the promo controls in step with the code text: apply is enabled and the clear icon shown
 * only while the text is non-empty.
 */
package unnamed

import android.widget.Button
import android.widget.ImageButton

internal class PromoCodeTextWatcherListener(
    private val btnApply: Button,
    private val imvClear: ImageButton,
) : (String) -> Unit {
    override fun invoke(text: String) {
        btnApply.isEnabled = text.isNotEmpty()
        // Example: "" disables apply and hides clear, while "A" enables apply and shows clear.
        if (text.isEmpty()) {
            imvClear.hideView()
        } else {
            imvClear.showView()
        }
    }
}
