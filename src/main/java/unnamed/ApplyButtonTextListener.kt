/*
 * Enables the apply button and shows the clear icon only while the received text is non-empty;
 * empty text disables and hides them.
 */
package unnamed

import android.widget.Button
import android.widget.ImageButton

class ApplyButtonTextListener(
    private val btnApply: Button,
    private val imvClear: ImageButton
) :
    (String) -> Unit {

    override fun invoke(it: String) {
        btnApply.isEnabled = it.isNotEmpty()
        if (it.isEmpty()) imvClear.hideView() else imvClear.showView()
    }

}
