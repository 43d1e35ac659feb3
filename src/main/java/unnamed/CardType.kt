/*
 * forNumber tries the brands in declaration order and takes the first whose prefix matches; that
 * brand's lengths and cvvLength then apply.
 */
package unnamed

/**
 * Card brands told apart by the number's leading digits (prefix), with the number lengths they
 * issue and the length of their security code.
 */
enum class CardType(private val prefix: Regex, val lengths: IntRange, val cvvLength: Int) {
    VISA(Regex("^4"), 13..19, 3),
    MASTERCARD(Regex("^(5[1-5]|2[2-7])"), 16..16, 3),
    AMEX(Regex("^3[47]"), 15..15, 4),
    DINERS_CLUB(Regex("^3(0[0-5]|[689])"), 14..19, 3),
    DISCOVER(Regex("^(6011|65|64[4-9])"), 16..19, 3),
    JCB(Regex("^35"), 16..19, 3),
    UNION_PAY(Regex("^62"), 16..19, 3),
    UNKNOWN(Regex("^$"), 12..19, 3);

    companion object {
        /**
         * The patterns are anchored at the start. For example, "4111…" gives VISA, "2221…" gives
         * MASTERCARD via 2[2-7], "3530…" gives JCB, and a leading space gives UNKNOWN.
         */
        fun forNumber(digits: String): CardType =
            values().firstOrNull { it != UNKNOWN && it.prefix.containsMatchIn(digits) } ?: UNKNOWN
    }
}
