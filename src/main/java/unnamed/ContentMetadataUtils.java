/*
 * Reads two entries from ExoPlayer cache ContentMetadata: the content length under exo_len,
 * defaulting to -1, and a redirect URI under exo_redir, or null when absent.
 */
package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.cache.ContentMetadata;

public final class ContentMetadataUtils {
    public static long getContentLength(ContentMetadata contentMetadata) {
        return contentMetadata.get("exo_len", -1L);
    }

    public static Uri getRedirectUri(ContentMetadata contentMetadata) {
        String redirect = contentMetadata.get("exo_redir", null);
        return redirect != null ? Uri.parse(redirect) : null;
    }
}
