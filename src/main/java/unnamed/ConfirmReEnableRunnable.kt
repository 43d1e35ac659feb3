/*
 * Re-enables the given button when run; a null button does nothing.
 */
package unnamed

import android.widget.Button

internal class ConfirmReEnableRunnable(private val button: Button?) : Runnable {
    override fun run() {
        button?.isEnabled = true
    }
}
