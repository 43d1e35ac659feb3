/*
 * Maps a card's type to the numeric booking payment type. @file:JvmName lets Java call the
 * function as TransactionTypes.mapTransactionType.
 */
@file:JvmName("TransactionTypes")

package unnamed

/**
 * The booking payment type of a card, as sent with a promo check: the same mapping
 * CreditCard.CardFilter.applyPaymentType puts on a book; null without a card.
 */
fun mapTransactionType(card: CreditCard?): Int? {
    card ?: return null
    // Any type not listed falls back to 1, the same code as CASH. For example, a WALLET card gives
    // 13 and a PERSONAL card gives 2.
    return when (card.type) {
        CreditCard.PERSONAL -> 2
        CreditCard.CORPORATE -> 4
        CreditCard.CASH -> 1
        CreditCard.DIRECT_BILLING -> 5
        CreditCard.FLEET_CARD -> 6
        CreditCard.PRE_PAID -> 7
        CreditCard.WALLET -> 13
        CreditCard.TNG_WALLET -> 14
        CreditCard.CASH_BY_SENDER -> 16
        CreditCard.CASH_BY_RECIPIENT -> 17
        CreditCard.VIPPS -> 20
        else -> 1
    }
}
