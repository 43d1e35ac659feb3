/*
 * Click handler that empties the promo code field in place.
 */
package unnamed

import android.view.View
import android.widget.EditText

internal class PromoCodeClearer(
    private val edtPromoCode: EditText
) : (View) -> Unit {
    override fun invoke(view: View) {
        edtPromoCode.text.clear()
    }
}
