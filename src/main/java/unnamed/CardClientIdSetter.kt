/*
 * Writes each received text into the card's clientId, replacing the previous value.
 */
package unnamed

class CardClientIdSetter(private val card: CreditCard) : (String) -> Unit {
    override fun invoke(it: String) {
        card.clientId = it
    }
}
