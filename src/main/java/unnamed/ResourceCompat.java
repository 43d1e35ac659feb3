/*
 * Resolves color state lists and drawables for a Context. On API 23 and above, getColorStateList
 * goes straight to the framework. Below that, it first checks a per-Context cache, then inflates
 * the XML resource with ColorStateListInflaterCompat and caches the result, and finally falls back
 * to ContextCompat. Each cache entry records the Configuration it was built under and is dropped
 * once the context's configuration no longer equals it. One lock guards the weak-keyed map and its
 * SparseArrays.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

@SuppressLint("RestrictedAPI")
public final class ResourceCompat
{
    /**
     * Each thread gets its own scratch TypedValue, so lookups neither allocate nor share state
     * across threads. A caller must finish with it before the same thread calls getTypedValue
     * again.
     */
    public static final ThreadLocal<TypedValue> typedValueCache;
    /**
     * Weak keys let a Context be collected together with its cached lists. WeakHashMap is not
     * synchronized, so every access holds lock.
     */
    public static final WeakHashMap<Context, SparseArray<ColorCacheEntry>> cacheByContext;
    public static final Object lock;
    
    static {
        typedValueCache = new ThreadLocal<TypedValue>();
        cacheByContext = new WeakHashMap<Context, SparseArray<ColorCacheEntry>>(0);
        lock = new Object();
    }
    
    public static void addToCache(final Context context, final int resId, final ColorStateList colorStateList) {
        synchronized (ResourceCompat.lock) {
            SparseArray<ColorCacheEntry> sparseArray;
            if ((sparseArray = ResourceCompat.cacheByContext.get(context)) == null) {
                sparseArray = new SparseArray<ColorCacheEntry>();
                ResourceCompat.cacheByContext.put(context, sparseArray);
            }
            // SparseArray.append falls back to a normal put when resId is not above the last key,
            // so an existing entry for resId is replaced. The entry keeps the configuration
            // current at caching time.
            sparseArray.append(resId, new ColorCacheEntry(colorStateList, context.getResources().getConfiguration()));
        }
    }
    
    public static ColorStateList getFromCache(final Context context, final int resId) {
        synchronized (ResourceCompat.lock) {
            final SparseArray<ColorCacheEntry> sparseArray = ResourceCompat.cacheByContext.get(context);
            if (sparseArray == null || sparseArray.size() <= 0) {
                return null;
            }
            final ColorCacheEntry colorCacheEntry = sparseArray.get(resId);
            if (colorCacheEntry != null) {
                if (colorCacheEntry.configuration.equals(context.getResources().getConfiguration())) {
                    return colorCacheEntry.colorStateList;
                }
                // An entry built under a different configuration, such as before a rotation or
                // locale change, is removed. The next call then re-inflates and re-caches it.
                sparseArray.remove(resId);
            }
            return null;
        }
    }
    
    public static ColorStateList getColorStateList(final Context context, final int resId) {
        if (Build.VERSION.SDK_INT >= 23) {
            return context.getColorStateList(resId);
        }
        final ColorStateList fromCache = getFromCache(context, resId);
        if (fromCache != null) {
            return fromCache;
        }
        final ColorStateList inflateColorStateList = inflateColorStateList(context, resId);
        if (inflateColorStateList != null) {
            addToCache(context, resId, inflateColorStateList);
            return inflateColorStateList;
        }
        // Reached for plain color values, which inflateColorStateList skips, and for XML that
        // failed to inflate.
        return androidx.core.content.ContextCompat.getColorStateList(context, resId);
    }
    
    public static Drawable getDrawable(final Context context, final int resId) {
        return androidx.appcompat.content.res.AppCompatResources.getDrawable(context, resId);
    }
    
    public static TypedValue getTypedValue() {
        TypedValue value;
        if ((value = ResourceCompat.typedValueCache.get()) == null) {
            value = new TypedValue();
            ResourceCompat.typedValueCache.set(value);
        }
        return value;
    }
    
    public static ColorStateList inflateColorStateList(final Context context, final int resId) {
        // Plain color values have no XML to parse. Returning null sends getColorStateList to the
        // ContextCompat fallback.
        if (isColorType(context, resId)) {
            return null;
        }
        final Resources resources = context.getResources();
        final XmlResourceParser xml = resources.getXml(resId);
        try {
            return androidx.core.content.res.ColorStateListInflaterCompat.createFromXml(resources, xml, context.getTheme());
        }
        catch (Exception ex) {
            Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", ex);
            return null;
        }
    }
    
    public static boolean isColorType(final Context context, final int resId) {
        final Resources resources = context.getResources();
        final TypedValue typedValue = getTypedValue();
        // Passing true resolves references to their final value before the type is checked.
        resources.getValue(resId, typedValue, true);
        // 28..31 is the range of plain color value types
        return typedValue.type >= 28 && typedValue.type <= 31;
    }
    
    public static class ColorCacheEntry
    {
        public final ColorStateList colorStateList;
        public final Configuration configuration;
        
        public ColorCacheEntry(final ColorStateList colorStateList, final Configuration configuration) {
            this.colorStateList = colorStateList;
            this.configuration = configuration;
        }
    }
}
