/*
 * A TextWatcher that rewrites the edited text into the national format of the region picked
 * through setCountryCode, then calls onChanged after every edit. setCountryCode must run first:
 * until then formatter is null, so text passes through unchanged, though onChanged still fires.
 */
package unnamed

import android.text.Editable
import android.text.TextWatcher
import com.google.i18n.phonenumbers.AsYouTypeFormatter
import com.google.i18n.phonenumbers.PhoneNumberUtil

/**
 * Formats the typed phone number as the chosen country writes it (setCountryCode takes the
 * dialling code, e.g. "+44"), then calls onChanged.
 */
class SearchTextWatcher(private val onChanged: () -> Unit) : TextWatcher {

    private var formatter: AsYouTypeFormatter? = null
    private var selfChange = false

    fun setCountryCode(countryCode: String?) {
        val util = PhoneNumberUtil.getInstance()
        // Non-digits are stripped, so "+44" becomes 44. Null, empty or unparsable input falls back
        // to 0, which is no calling code, so libphonenumber gives its unknown region.
        val code = countryCode?.filter { it.isDigit() }?.toIntOrNull() ?: 0
        formatter = util.getAsYouTypeFormatter(util.getRegionCodeForCountryCode(code))
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        if (selfChange || s == null) return
        val asYouType = formatter
        if (asYouType != null) {
            // The formatter keeps the digits it was fed, so it is reset and given the whole number
            // again on every edit, not only the new digit.
            asYouType.clear()
            var formatted = ""
            // Spaces, dashes and any '+' are dropped before formatting. The last inputDigit result
            // is the full formatted text. Empty input leaves formatted as "", which matches the
            // text and causes no replace.
            s.filter { it.isDigit() }.forEach { formatted = asYouType.inputDigit(it) }
            if (formatted != s.toString()) {
                // The replace triggers this watcher again; selfChange keeps it from looping.
                selfChange = true
                s.replace(0, s.length, formatted)
                selfChange = false
            }
        }
        onChanged()
    }
}
