/*
 * A numeric password-style field whose maximum length and validity follow the CVV length of the
 * current CardType, UNKNOWN until setCardType is called. When typing brings the length exactly to
 * that size, the full-text listener is told field 2.
 */
package com.mivitra.lib.ui.payment

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import unnamed.CardType
import unnamed.FullTextListener

/**
 * Security code field: as long as the card type's code (4 digits for Amex, else 3); tells the
 * full-text listener (field id 2) once it is filled.
 */
class CvvEditText(context: Context, attrs: AttributeSet) : AppCompatEditText(context, attrs) {

    private var cardType: CardType = CardType.UNKNOWN
    private var listener: FullTextListener? = null

    init {
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        // cardType is initialised above this block, so the filter starts with the UNKNOWN length.
        filters = arrayOf(InputFilter.LengthFilter(cardType.cvvLength))
    }

    val isValid: Boolean
        get() {
            val cvv = text?.toString().orEmpty()
            // Valid only at exactly the type's length and only with digits; a shorter code is
            // invalid.
            return cvv.length == cardType.cvvLength && cvv.all { it.isDigit() }
        }

    fun setCardType(type: CardType) {
        cardType = type
        // The new array replaces every filter on the field, not only the length one.
        filters = arrayOf(InputFilter.LengthFilter(type.cvvLength))
    }

    fun setFullTextListener(listener: FullTextListener) {
        this.listener = listener
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // Called from the super constructor too, before cardType is set.
        @Suppress("SENSELESS_COMPARISON")
        if (cardType == null) return
        // Fires only when characters are added and the length hits the CVV size exactly; deleting
        // back to that size does not fire.
        if (lengthAfter > 0 && text?.length == cardType.cvvLength) listener?.onFieldComplete(2)
    }
}
