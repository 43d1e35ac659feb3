package unnamed

import java.io.Serializable

/**
 * What the promo screen is opened for: where it was opened from ("new_book", "home"), the booking
 * request params a promo is checked against, a promo to show at once, and the chosen card.
 */
class BookingInfo(
    val from: String,
    val params: String,
    val promo: CityInfo?,
    val card: CreditCard?
) : Serializable
