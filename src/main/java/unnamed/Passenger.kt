/*
 * Serializable holder of a passenger's promo code, promo id, type and per-currency values.
 */
package unnamed

import java.io.Serializable

data class Passenger (var promoCode: String = "",
                     var promoId: String = "",
                     var type : String = "",
                     var valueByCurrencies: List<Any>? = null
): Serializable
