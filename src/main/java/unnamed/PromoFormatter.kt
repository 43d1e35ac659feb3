/*
 * Turns a PromoInfo into display text; the type comparison ignores case, so "amount" also counts.
 */
package unnamed

/** The promo line of a booking: an "Amount" promo as money in its currency, any other as a percentage. */
object PromoFormatter {

    @JvmStatic
    fun format(promoInfo: PromoInfo): String {
        val value = promoInfo.value
        if (value.isNullOrEmpty()) return ""
        return if ("Amount".equals(promoInfo.type, ignoreCase = true)) {
            // A value that does not parse as a number, such as "abc", is shown as 0.0 in the promo
            // currency.
            FormatUtils.formatCurrency(promoInfo.currencyISO, value.toDoubleOrNull() ?: 0.0)
        } else {
            "$value%"
        }
    }
}
