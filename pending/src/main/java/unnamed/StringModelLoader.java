/*
 * Turns a string model into a Uri and passes it, with the requested size, to the wrapped Uri
 * loader, so that loader handles both file paths and URI strings.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public class StringModelLoader<T> implements SourceLoader<String, T> {
    public final SourceLoader<Uri, T> uriLoader;

    public StringModelLoader(SourceLoader<Uri, T> uriLoader) {
        this.uriLoader = uriLoader;
    }

    @Override
    public SourceFetcher<T> buildLoadData(String str, int i, int i2) {
        Uri uri;
        // Null or empty input yields no fetcher.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        if (str.startsWith("/")) {
            uri = fileToUri(str);
        } else {
            uri = Uri.parse(str);
            if (uri.getScheme() == null) {
                uri = fileToUri(str);
            }
        }
        return this.uriLoader.buildLoadData(uri, i, i2);
    }

    public static Uri fileToUri(String str) {
        return Uri.fromFile(new File(str));
    }
}
