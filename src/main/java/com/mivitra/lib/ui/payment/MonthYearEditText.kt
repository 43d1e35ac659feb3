/*
 * An edit text for a card expiry date typed as MM/YY and capped at five characters. The init block
 * runs configure, which sets a datetime input type, the length filter and a MonthYearWatcher.
 * While the user is inserting, the watcher zero-pads the month, appends a slash and collapses
 * doubled slashes, and it puts a PaddedTextSpan on every slash after each change. The getters
 * strip the slash, split month from year and widen the year to four digits through resolveCentury.
 */
package com.mivitra.lib.ui.payment

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import java.util.Calendar
import java.util.Locale
import unnamed.PaddedTextSpan
import unnamed.ExpiryDateValidator
import unnamed.FullTextListener

class MonthYearEditText(context: Context, attrs: AttributeSet) :
    AppCompatEditText(context, attrs) {

    /**
     * Five fits "MM/YY". The length filter, isValid and the completion check in onTextChanged all
     * use this value.
     */
    internal val maxLength = 5

    /**
     * onTextChanged reads this inside a try, so text that reaches full length before a listener is
     * set raises no error there.
     */
    internal  lateinit var listener: FullTextListener

    /**
     * maxLength is declared above this block, so it already holds 5 when configure builds the
     * length filter. If it were moved below, the filter would get 0.
     */
    init {
        configure()
    }

    private val string: String
        get() = if (text != null) text.toString() else ""

     /**
      * Returns the month and a four-digit year, or null when either part does not parse. For
      * example, "12/27" becomes "1227", then ["12","27"], then [12, 2027] during the 2000s. Empty
      * text or "1" leaves an empty year string, so the parse fails and the result is null. The
      * month is not range-checked here.
      */
     private val validDateFields: IntArray?
        get() {
            val cardDate = IntArray(2)
            val dateFromScreen = text.toString()
            val justNumbers = dateFromScreen.replace(("/").toRegex(), "")
            val dateFields = splitMonthYear(justNumbers)
            try {
                cardDate[0] = Integer.parseInt(dateFields[0])
                cardDate[1] = toFullYear(Integer.parseInt(dateFields[1]))
            } catch (ex: NumberFormatException) {
                return null
            }

            return cardDate
        }

    fun toFullYear(year: Int): Int {
        val cal = Calendar.getInstance()
        return resolveCentury(year, cal)
    }

    /**
     * Takes the century from the calendar year and moves it by one when the two years sit on
     * opposite sides of a century boundary. In 2085, a short year of 5 gives 2105. In 2015, a
     * short year of 95 gives 1995. In 2050, a short year of 27 gives 2027.
     */
    fun resolveCentury(shortYear: Int, cal: Calendar): Int {
        var shortYear = shortYear
        val currentYear = cal.get(Calendar.YEAR)
        var century = currentYear / 100
        val lastTwoDigits = currentYear % 100
        if (lastTwoDigits > 80 && shortYear < 20) {
            century++
        } else if (lastTwoDigits < 20 && shortYear > 80) {
            century--
        }
        shortYear += century * 100
        return shortYear
    }

    fun configure() {
        this.inputType = InputType.TYPE_CLASS_DATETIME
        val FilterArray = arrayOfNulls<InputFilter>(1)
        FilterArray[0] = InputFilter.LengthFilter(maxLength)
        filters = FilterArray
        val watcher = MonthYearWatcher()
        addTextChangedListener(watcher)
    }

    /**
     * The first two characters are the month and the rest is the year. Input shorter than two
     * characters is all month, with an empty year.
     */
    fun splitMonthYear(allFields: String): Array<String> {
        val monthYear = arrayOf("", "")
        if (allFields.length >= 2) {
            monthYear[0] = allFields.substring(0, 2)
            monthYear[1] = allFields.substring(2)
        } else {
            monthYear[0] = allFields
            monthYear[1] = ""
        }
        return monthYear
    }

    class MonthYearWatcher : TextWatcher {

        /**
         * Set on every change, so afterTextChanged reformats only when the text grew. Deleting the
         * slash therefore does not bring it straight back.
         */
        internal var inserting = false

        fun addPaddingSpan(s: Int, str: Editable) {
            val span = PaddedTextSpan(1)
            val flags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            // The exclusive span covers just the slash, so text typed at either edge does not join
            // it.
            str.setSpan(span, s, s + 1, flags)
        }

        override fun onTextChanged(
            text: CharSequence,
            start: Int,
            lengthBefore: Int,
            lengthAfter: Int
        ) {
            inserting = lengthAfter > lengthBefore
        }

        override fun afterTextChanged(str: Editable) {
            // Each edit made below fires this watcher again, so later checks see text already
            // changed by earlier steps. Typing "4" gives "04", which has two characters and no
            // slash, so it becomes "04/".
            if (inserting) {
                // Zero padding
                if (str.length == 1 && Character.getNumericValue(str[0]) >= 2) {
                    zeroPadMonth(str)
                }
                // Slash auto append
                if (str.length == 2 && !containsSlash(str)) {
                    str.append('/')
                }
                // Remove any duplicate slashes
                collapseDoubleSlash(str)
            }

            // Finally, drop in a placeholder span for the slash so
            // that we have white space to type into
            var i = 0
            // This runs on deletions too. Every slash present gets exactly one padding span.
            val len = str.length - 1
            while (i <= len) {
                // If the character is a slash
                if ('/' == str[i]) {
                    // Add the span if it doesn't exist
                    if (!hasPaddingSpan(i, str)) {
                        addPaddingSpan(i, str)
                    }
                }
                i++
            }
        }

        fun containsSlash(editable: Editable): Boolean {
            return editable.toString().contains("/")
        }

        fun collapseDoubleSlash(editable: Editable) {
            val sequence = editable.toString()
            val doubleSlashIndex = sequence.indexOf("//")
            if (doubleSlashIndex != -1) {
                editable.replace(doubleSlashIndex, doubleSlashIndex + 2, "/")
            }
        }

        fun hasPaddingSpan(i: Int, str: Editable): Boolean {
            val padding = str.getSpans(i, i + 1, PaddedTextSpan::class.java)
            return !padding.isEmpty()
        }

        // Turns a single month digit into "0" followed by that digit
        fun zeroPadMonth(str: Editable) {
            // "5" becomes "0", and then "5" is appended, giving "05".
            val _content = str[0]
            str.replace(0, 1, "0").append(_content)
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    }

    /**
     * Returns [month, four-digit year], or null when the text does not parse.
     */
    fun getExpDate(): IntArray? {
        val validDateFields = validDateFields
        return if (validDateFields == null || validDateFields.size != 2) {
            null
        } else validDateFields
        // Slightly redundant check, but ensures 2 values in date;
    }

    /**
     * The year is the widened one, so "12/27" formats as "12/2027".
     */
    fun getExpDateYear(): String? {
        val validDateFields = validDateFields
        return if (validDateFields == null || validDateFields.size != 2) {
            null
        }else String.format(Locale.US,"%02d/%02d",validDateFields[0], validDateFields[1])
    }

    fun isValid(): Boolean {

        val str = string
        // The text must pass the validator and also be exactly five characters long.
        return ExpiryDateValidator.Companion.isValid(str) && str.length == maxLength

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        super.onTextChanged(s, start, before, count)
        try {
            // Fires on every change that leaves five characters, not only the first. Any exception
            // from the listener is swallowed as well.
            if (s.length == maxLength)
                listener.onFieldComplete(1)
        } catch (e: Exception) {
        }

    }

    fun setFullTextListener(listener: FullTextListener) {
        this.listener = listener
    }
}
