package unnamed;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A base {@link DataFetcher} for obtaining resources from the system via a uri.
 *
 * @param <T> The type of resource that will be obtained
 */
public abstract class LocalUriFetcher<T> implements DataFetcher<T> {
    public final Uri uri;
    public final Context context;
    public T data;

    public LocalUriFetcher(Context context, Uri uri) {
        // Application context, so a fetcher that outlives the caller does not hold an activity.
        this.context = context.getApplicationContext();
        this.uri = uri;
    }

    @Override
    public final T loadData(Priority priority) throws Exception {
        final ContentResolver contentResolver = context.getContentResolver();
        // Kept so cleanup can close it.
        data = openData(uri, contentResolver);
        return data;
    }

    /**
     * Open and return the data for the given uri using the given ContentResolver.
     *
     * @param uri             The uri to open.
     * @param contentResolver The ContentResolver to use to obtain the data.
     * @return The opened object.
     * @throws FileNotFoundException If the uri cannot be opened.
     */
    public abstract T openData(Uri uri, ContentResolver contentResolver)
            throws FileNotFoundException;

    /**
     * Close the given data object.
     *
     * @param data The data object to close.
     * @throws IOException If the data cannot be closed.
     */
    public abstract void close(T data) throws IOException;

    @Override
    public void cleanup() {
        // Null before any load, or if the first openData call threw; nothing to close then.
        if (data != null) {
            try {
                close(data);
            } catch (IOException e) {
                if (Log.isLoggable("LocalUriFetcher", Log.VERBOSE)) {
                    Log.v("LocalUriFetcher", "failed to close data", e);
                }
            }
        }
    }

    @Override
    public void cancel() {
        // Do nothing.
    }

    @Override
    public String getId() {
        // The uri string is the id, so fetchers for the same uri share it.
        return uri.toString();
    }
}
