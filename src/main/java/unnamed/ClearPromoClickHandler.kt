/*
 * Empties the promo code field on click; the clicked view is ignored.
 */
package unnamed

import android.view.View
import android.widget.EditText

class ClearPromoClickHandler(
    private val edtPromoCode: EditText
) : (View) -> Unit {

    override fun invoke(it: View) {
        edtPromoCode.text.clear()
    }

}
