/*
 * Accepts a text only when it is non-empty and matches the platform's Patterns.EMAIL_ADDRESS as a
 * whole.
 */
package unnamed

import android.util.Patterns

object EmailValidator {
    @JvmStatic
    fun isValid(email: CharSequence?): Boolean =
        !email.isNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()
}
