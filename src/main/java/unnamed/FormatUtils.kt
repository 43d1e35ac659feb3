/*
 * Holds number, currency and version-string helpers. All three currency formatters resolve their
 * code through parseCurrency, so a null, empty or unknown code still yields a currency, and they
 * fix the fraction digits to that currency's default.
 */
package unnamed

import android.text.TextUtils

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

object FormatUtils {

    /**
     * The exponent digit divided by 3 indexes this list, so E3 gives K, E6 gives L and E9 gives M.
     */
    val SUFFIX = arrayListOf("", "K", "L", "M")

    /**
     * Formats the number in engineering 'E' notation, swaps the exponent for a suffix,
     * then trims digits while the result is longer than 4 chars.
     **/
    fun formatCompact(n: Double): String {
        val formatter = NumberFormat.getNumberInstance(Locale.US) as DecimalFormat
        formatter.applyPattern("##0E0")
        var s = formatter.format(n)
        s = s!!.replace(Regex("E[0-9]"), SUFFIX[Character.getNumericValue(s[s.length - 1]) / 3])
        // Each pass drops the character just before the suffix. For example, 12.3K has five
        // characters and becomes 12.K, which still matches digits-dot-letter, so it becomes 12K.
        while (s!!.length > 4 || s.matches(Regex("[0-9]+\\.[A-Za-z]"))) {
            s = s.substring(0, s.length - 2) + s.substring(s.length - 1)
        }
        return s
    }

    fun parseCurrency(currencyCode: String?): Currency {
        var code: String = currencyCode ?: ""
        // Null and empty both become USD. An unrecognised code makes getInstance throw, and the
        // catch falls back to the currency of Constants.supportLocale.
        if (TextUtils.isEmpty(code)) code = "USD"
        try {
            return Currency.getInstance(code)
        } catch (e: Exception) {
            val format = NumberFormat.getCurrencyInstance(Constants.supportLocale)
            return format.currency!!
        }
    }

    fun isUpdateAvailable(serverVersion: String, appVersion: String): Boolean {
        // Parts are compared as numbers from left to right. 1.2.10 against 1.2.9 is true. 1.2.1
        // against 1.2 is also true, because an app part that is missing or not numeric counts as
        // 0.
        val versionANum = serverVersion.split(Regex("\\.")).dropLastWhile{ it.isEmpty() }.toTypedArray()
        val versionBNum = appVersion.split(Regex("\\.")).dropLastWhile{ it.isEmpty() }.toTypedArray()
        for ((index, aNumber) in versionANum.withIndex()) {
            var bNumber = 0
            try {
                bNumber = Integer.parseInt(versionBNum[index])
            } catch (e: Exception) {}
            val aValue = Integer.parseInt(aNumber)
            if (aValue > bNumber) return true
            // A lower leading part means the server version is older
            if (aValue < bNumber) return false
        }
        return false
    }

    fun roundTo(number: Double, decimals: Int): Double {
        if (decimals < 0) return 0.0
        // Building from toString keeps the printed decimal, so 2.675 rounds half up to 2.68.
        val bd = BigDecimal(number.toString()).setScale(decimals, RoundingMode.HALF_UP)
        return bd.toDouble()
    }

    fun roundWithMode(number: Double, decimals: Int, mode: String?): Double {
        var roundingMode = RoundingMode.HALF_UP
        // DOWN truncates toward zero and UP rounds away from zero, so 1.231 at two places gives
        // 1.23 and 1.24. Any other mode, null included, rounds half up.
        if (mode == "roundDown") {
            roundingMode = RoundingMode.DOWN
        } else if (mode == "roundUp") {
            roundingMode = RoundingMode.UP
        }
        val bd = BigDecimal(number.toString()).setScale(decimals, roundingMode)
        return bd.toDouble()
    }

    fun formatDecimal(n: Double): String {
        // Keeps at most two fraction digits and drops trailing zeros, so 3.10 gives 3.1.
        val decimalFormat = DecimalFormat("#.##")
        return decimalFormat.format(n)
    }

    fun formatCurrency(currencyCode: String?, n: Double): String {
        val curr = parseCurrency(currencyCode)
        val format = NumberFormat.getCurrencyInstance(Constants.supportLocale)
        format.currency = curr
        format.minimumFractionDigits = curr.defaultFractionDigits
        format.maximumFractionDigits = curr.defaultFractionDigits
        return format.format(n)
    }

    fun formatCurrencyNoSymbol(currencyCode: String?, n: Double): String {
        val curr = parseCurrency(currencyCode)
        val format = NumberFormat.getCurrencyInstance(Constants.supportLocale)
        format.currency = curr
        format.minimumFractionDigits = curr.defaultFractionDigits
        format.maximumFractionDigits = curr.defaultFractionDigits
        // The symbol text is stripped from the result, leaving the locale's grouping and decimal
        // separators.
        return format.format(n).replace(curr.symbol, "")
    }

    fun formatCurrencyUs(iso: String, n: Double): String {
        val curr = parseCurrency(iso)
        val format = NumberFormat.getCurrencyInstance(Locale.US)
        format.currency = curr
        format.minimumFractionDigits = curr.defaultFractionDigits
        format.maximumFractionDigits = curr.defaultFractionDigits
        return format.format(n).replace(curr.symbol, "")
    }
}
