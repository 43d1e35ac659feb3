/*
 * Reads the field as a card number with spaces and dashes stripped, guesses its CardType on each
 * edit, and checks validity by the lengths of that type plus the Luhn checksum. Each edit first
 * updates the type, and the card listener hears only real changes of type; then, when the text
 * reaches the longest length of the new type and is valid, the full-text listener gets field 0.
 * setListener must be called before typing for either listener to be told.
 */
package com.mivitra.lib.ui.payment

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import unnamed.CardType
import unnamed.FullTextListener

/**
 * Card number field: works out the card type from the digits typed, tells the card listener when
 * the type changes and the full-text listener (field id 0) once a complete, valid number is in.
 */
class CardEditText(context: Context, attrs: AttributeSet) : AppCompatEditText(context, attrs) {

    interface OnCardEventListener : FullTextListener {
        fun onFullText(type: CardType)
    }

    private var type: CardType = CardType.UNKNOWN
    private var cardListener: OnCardEventListener? = null
    private var fullTextListener: FullTextListener? = null

    init {
        // Property initialisers run first, so type is already UNKNOWN by the time this runs.
        inputType = InputType.TYPE_CLASS_NUMBER
    }

    val cardType: CardType
        get() = type

    /** The number without spaces or dashes. */
    val cardNumber: String
        get() = text?.toString().orEmpty().replace(Regex("[\\s-]"), "")

    /** A number of a length the type issues that passes the Luhn check. */
    val isValid: Boolean
        get() {
            val number = cardNumber
            // Every character must be a digit, the length must fall in the type's lengths, and the
            // Luhn sum must be a multiple of ten.
            return number.all { it.isDigit() } && number.length in type.lengths && passesLuhn(number)
        }

    /** Sets the type the number is checked against, e.g. when the server says it is UnionPay. */
    fun setCardType(cardType: CardType) {
        // Setting the same type again is silent, so the listener hears only real changes.
        if (type == cardType) return
        type = cardType
        cardListener?.onFullText(cardType)
    }

    // The gateway does not change how the number is read here.
    fun setListener(cardListener: OnCardEventListener, fullTextListener: FullTextListener, gateway: String) {
        this.cardListener = cardListener
        this.fullTextListener = fullTextListener
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // Called from the super constructor too, before the fields above are set.
        @Suppress("SENSELESS_COMPARISON")
        if (type == null) return
        // The type is updated before the completion check, so that check uses lengths for the
        // digits just typed.
        setCardType(CardType.forNumber(cardNumber))
        // lengthAfter > 0 means text was added, so deleting never reports completion; the length
        // must equal the last entry of type.lengths, not merely any allowed length.
        if (lengthAfter > 0 && cardNumber.length == type.lengths.last && isValid) {
            fullTextListener?.onFieldComplete(0)
        }
    }

    private fun passesLuhn(digits: String): Boolean {
        var sum = 0
        for (i in digits.indices) {
            // Digits are read from the right; subtracting '0' turns a char into its value.
            var digit = digits[digits.length - 1 - i] - '0'
            // Every second digit from the right is doubled, and 9 is taken off a two-digit result,
            // the same as adding its digits (7 × 2 = 14 becomes 5). For "59": 9 is added as it is,
            // 5 becomes 10 then 1, sum 10, so it passes.
            if (i % 2 == 1) {
                digit *= 2
                if (digit > 9) digit -= 9
            }
            sum += digit
        }
        return sum % 10 == 0
    }
}
