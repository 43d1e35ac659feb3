/*
 * Wraps HtmlCompat.fromHtml and maps a null input to an empty string, so a missing text gives an
 * empty Spanned; fromHtml only delegates to format.
 */
package unnamed;

import android.text.Spanned;

import androidx.core.text.HtmlCompat;

/** Turns an HTML string resource into styled text; flags are HtmlCompat.FROM_HTML_* values. */
public final class HtmlFormatter {

    private HtmlFormatter() {
    }

    public static Spanned format(String html, int flags) {
        return HtmlCompat.fromHtml(html == null ? "" : html, flags);
    }

    public static Spanned fromHtml(String html, int flags) {
        return format(html, flags);
    }
}
