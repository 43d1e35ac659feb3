/*
 * Text callback that enables the save button only for non-empty text.
 */
package unnamed

import android.widget.Button

class SaveButtonEnabler(private val btnSave: Button) : (String) -> Unit {
    override fun invoke(it: String) {
        btnSave.isEnabled = it.isNotEmpty()
    }
}
