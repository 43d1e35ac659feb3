/*
 * Text callback that enables the apply button and shows the clear button only while the promo text
 * is non-empty.
 */
package unnamed

import android.widget.Button
import android.widget.ImageButton

class PromoTextWatcherAction(
    private val btnApply: Button,
    private val imvClear: ImageButton
) : (String) -> Unit {
    override fun invoke(keyWord: String) {
        btnApply.isEnabled = keyWord.isNotEmpty()

        if (keyWord.isEmpty()) {
            imvClear.hide()
        } else {
            imvClear.show()
        }
    }
}
