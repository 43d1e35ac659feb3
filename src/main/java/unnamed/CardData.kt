package unnamed

import java.io.Serializable

/** What the add-card screen needs: the Stripe/Adyen config and whether the cross-zone key applies. */
class CardData(val addCard: CardListResponse.PaymentConfig?, val isCrossZone: Boolean) : Serializable
