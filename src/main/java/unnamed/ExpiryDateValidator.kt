/*
 * Checks a card expiry string against the device clock and keeps no state.
 */
package unnamed

import java.util.Calendar

class ExpiryDateValidator {

    companion object {

        /**
         * Checks a card expiry written "MM/YY": the month must be 1 to 12 and the card must not
         * have expired before the current month. A card is valid through its expiry month.
         */
        fun isValid(text: String): Boolean {
            val parts = text.split("/")
            // Requires exactly two two-character parts, so "1/25" and "01/2025" are rejected.
            if (parts.size != 2 || parts[0].length != 2 || parts[1].length != 2) {
                return false
            }
            val month = parts[0].toIntOrNull() ?: return false
            val shortYear = parts[1].toIntOrNull() ?: return false
            if (month !in 1..12) {
                return false
            }
            val now = Calendar.getInstance()
            // Dropping the last two digits of the current year reads the short year within the
            // current century. A short year below the current one is therefore in the past.
            val year = now.get(Calendar.YEAR) / 100 * 100 + shortYear
            // Calendar.MONTH is zero-based.
            val currentMonth = now.get(Calendar.MONTH) + 1
            return year > now.get(Calendar.YEAR) ||
                (year == now.get(Calendar.YEAR) && month >= currentMonth)
        }
    }
}
