/*
 * Clears the fragment's promo code and makes the promo entry visible again.
 */
package unnamed

internal class ResetStateAction(
    private val fragment: BookingFormFragment,
) : () -> Unit {
    override fun invoke() {
        fragment.setPromoCode(null)
        fragment.setPromoVisible(true)
    }
}
