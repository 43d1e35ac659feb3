package unnamed

/** The promo tag of a booking: "10%" for a percent promo, else the amount in the promo's currency. */
object PromoFormatter {

    @JvmStatic
    fun format(promo: PromoInfo): String {
        val value = promo.value ?: return ""
        return if ("Percent".equals(promo.type, ignoreCase = true)) {
            "$value%"
        } else {
            FormatUtils.formatCurrency(promo.currencyISO, value.toDoubleOrNull() ?: 0.0)
        }
    }
}
