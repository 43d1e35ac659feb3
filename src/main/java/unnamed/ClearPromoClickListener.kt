/*
 * Click handler that empties the promo code field in place.
 */
package unnamed

import android.view.View
import android.widget.EditText

internal class ClearPromoClickListener(
    private val edtPromoCode: EditText,
) : (View) -> Unit {
    override fun invoke(it: View) {
        // Clearing the existing Editable notifies the field's text watchers.
        edtPromoCode.text.clear()
    }
}
