/*
 * Reports the default locale's language code, e.g. "en", read again on every call.
 */
package unnamed

import java.util.Locale

object LocaleHelper {

    // Same value the HTTP interceptors send as Accept-Language
    fun getLanguage(): String = Locale.getDefault().language
}
