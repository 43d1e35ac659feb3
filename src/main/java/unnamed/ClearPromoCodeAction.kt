/*
 * Click handler that clears the promo code field's text in place.
 */
package unnamed

import android.view.View
import android.widget.EditText

class ClearPromoCodeAction(
    private val edtPromoCode: EditText
) : (View) -> Unit {
    override fun invoke(view: View) {
        edtPromoCode.text.clear()
    }
}
