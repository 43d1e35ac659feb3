/*
 * Activity extension that asks the input method manager to hide the soft keyboard.
 */
package unnamed

import android.content.Context
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.FragmentActivity

/**
 * Hides the keyboard from the focused view, or from the window when nothing has focus.
 */
fun FragmentActivity.hideSoftKeyboard() {
    val view = currentFocus ?: window.decorView
    // The as? cast yields null when the service is absent or of another type, and then nothing is
    // hidden.
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    imm?.hideSoftInputFromWindow(view.windowToken, 0)
}
