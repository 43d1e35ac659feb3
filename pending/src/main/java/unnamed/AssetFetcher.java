/*
 * Opens one asset path from an AssetManager on demand and keeps the opened value so it can be
 * released later. a() calls the subclass's openAsset with the stored manager and path and stores
 * the result in value, and cleanup() hands that value to the subclass's close. cancel() does
 * nothing, and getId() returns the asset path.
 */
package unnamed;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;

public abstract class AssetFetcher<T> implements q00<T>
{
    public final AssetManager assetManager;
    public final String assetPath;
    public T value;
    
    public AssetFetcher(final AssetManager assetManager, final String assetPath) {
        this.assetManager = assetManager;
        this.assetPath = assetPath;
    }
    
    public abstract void close(final T data) throws IOException;
    
    public abstract T openAsset(final AssetManager manager, final String path) throws IOException;
    
    @Override
    public void cancel() {
    }
    
    @Override
    public void cleanup() {
        // Nothing to close until a() has stored a value.
        if (this.value == null) {
            return;
        }
        try {
            this.close(this.value);
        }
        catch (IOException ex) {
            // A failed close is logged only when verbose logging (level 2) is enabled for the tag,
            // and it is never rethrown.
            if (Log.isLoggable("AssetUriFetcher", 2)) {
                Log.v("AssetUriFetcher", "Failed to close data", ex);
            }
        }
    }
    
    @Override
    public String getId() {
        return this.assetPath;
    }
    
    @Override
    public T a(final vz priority) throws Exception {
        return this.value = this.openAsset(this.assetManager, this.assetPath);
    }
}
