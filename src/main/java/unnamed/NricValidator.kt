/*
 * isValid drops dashes and then requires 12 digits, a real yyMMdd date in the first six and a
 * listed place-of-birth code in digits seven and eight. For example, 900101-17-1234 fails because
 * 17 is in no range.
 */
package unnamed

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * A Malaysian NRIC number: 12 digits YYMMDD-PB-###G, the birth date first and the place-of-birth
 * code next.
 */
object NricValidator {
    // State codes 01–16, the other place-of-birth codes 21–59, 60–68, 71–72, 74–79, 82–93, 98–99
    private val placeOfBirthCodes = (1..16) + (21..68) + (71..72) + (74..79) + (82..93) + (98..99)

    @JvmStatic
    fun isValid(nric: String?): Boolean {
        // A null input returns false before any parsing.
        val digits = nric?.replace("-", "") ?: return false
        if (digits.length != 12 || !digits.all { it.isDigit() }) return false
        val format = SimpleDateFormat("yyMMdd", Locale.US)
        // Strict parsing rejects 990231 instead of rolling 31 February into March.
        format.isLenient = false
        try {
            format.parse(digits.substring(0, 6))
        } catch (e: ParseException) {
            return false
        }
        return digits.substring(6, 8).toInt() in placeOfBirthCodes
    }
}
