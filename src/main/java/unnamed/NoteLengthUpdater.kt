/*
 * Shows the note's character count as "count/1000", read from the field rather than the received
 * text; 12 characters give "12/1000".
 */
package unnamed

import android.widget.EditText
import android.widget.TextView

class NoteLengthUpdater(
    private val tvLength: TextView,
    private val edtNote: EditText
) : (String) -> Unit {

    override fun invoke(it: String) {
        val length = edtNote.text.length
        tvLength.text = String.format("%s/1000", length)
    }

}
