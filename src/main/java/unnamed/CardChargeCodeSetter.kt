/*
 * Writes each received text into the card's chargeCode, replacing the previous value.
 */
package unnamed

class CardChargeCodeSetter(private val card: CreditCard) : (String) -> Unit {
    override fun invoke(it: String) {
        card.chargeCode = it
    }
}
