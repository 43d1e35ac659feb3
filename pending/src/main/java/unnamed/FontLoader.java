/*
 * Builds Typeface objects from font resources, font-provider requests and family names, and stores
 * successful results in a static cache. A static block picks one platform-level implementation
 * once, when the class loads. Every resource-based method delegates to that implementation.
 * createFromRequest and createFromResourcesFontFile store non-null results under createCacheKey,
 * and getCachedTypeface reads them back, so both sides must build keys from the same resources, id
 * and style. Provider requests report through a ResourcesCompat.FontCallback, which
 * CallbackWrapper adapts for the asynchronous path.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;

@SuppressLint("NewApi")
public class FontLoader {
    public static final y4<String, Typeface> cache;
    public static y8 implementation;

    static {
        // Checked from the newest SDK level down, so each device takes the first branch that
        // matches. Levels 24 and 25 use u8 only when u8.m() returns true; otherwise they fall
        // through to the level 21 branch.
        if (Build.VERSION.SDK_INT >= 29) {
            implementation = new x8();
        } else if (Build.VERSION.SDK_INT >= 28) {
            implementation = new w8();
        } else if (Build.VERSION.SDK_INT >= 26) {
            implementation = new v8();
        } else if (Build.VERSION.SDK_INT >= 24 && u8.m()) {
            implementation = new u8();
        } else if (Build.VERSION.SDK_INT >= 21) {
            implementation = new t8();
        } else {
            implementation = new y8();
        }
        cache = new y4<>(16);
    }

    public static Typeface createWeightStyle(Context context, Typeface base, int weight) {
        Typeface typeface;
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }
        // On SDK 21 and above, the short-circuit skips createFromFallback and calls
        // Typeface.create directly. Below 21 the fallback is tried first, and Typeface.create,
        // with weight as its style argument, runs only when the fallback returns null.
        if (Build.VERSION.SDK_INT >= 21 || (typeface = createFromFallback(context, base, weight)) == null) {
            typeface = Typeface.create(base, weight);
        }
        return typeface;
    }

    public static Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal, z9.b[] fonts, int style) {
        return implementation.c(context, cancellationSignal, fonts, style);
    }

    public static Typeface createFromRequest(Context context, h8.a entry, Resources resources, int id, int style, ResourcesCompat.FontCallback resultCallback, Handler handler, boolean isBlockingFetch) {
        Typeface typeface;
        if (entry instanceof h8.d) {
            h8.d providerEntry = (h8.d) entry;
            // A family name that already resolves on the device is returned at once and, unlike
            // the other paths, is not written to the cache.
            Typeface cached = createFromName(providerEntry.c());
            if (cached != null) {
                if (resultCallback != null) {
                    resultCallback.callbackSuccessAsync(cached, handler);
                }
                return cached;
            }
            // For a blocking fetch the flag is true only when providerEntry.a() is 0. For a
            // non-blocking fetch it is true only when no callback was given. For example,
            // isBlockingFetch false with a null callback gives true, and with a callback gives
            // false.
            boolean isCachedOnlyLookup = isBlockingFetch ? providerEntry.a() == 0 : resultCallback == null;
            // Only blocking fetches take the entry's timeout; non-blocking ones pass -1.
            int timeout = isBlockingFetch ? providerEntry.d() : -1;
            Handler localHandler = ResourcesCompat.FontCallback.getHandler(handler);
            typeface = z9.a(context, providerEntry.b(), style, isCachedOnlyLookup, timeout, localHandler, new CallbackWrapper(resultCallback));
        } else {
            // Any entry that is not h8.d is cast to h8.b, so any other subtype throws
            // ClassCastException here.
            typeface = implementation.b(context, (h8.b) entry, resources, style);
            if (resultCallback != null) {
                if (typeface != null) {
                    resultCallback.callbackSuccessAsync(typeface, handler);
                } else {
                    resultCallback.callbackFailAsync(-3, handler);
                }
            }
        }
        if (typeface != null) {
            cache.put(createCacheKey(resources, id, style), typeface);
        }
        return typeface;
    }

    public static Typeface createFromResourcesFontFile(Context context, Resources resources, int id, String path, int style) {
        Typeface typeface = implementation.e(context, resources, id, path, style);
        if (typeface != null) {
            String key = createCacheKey(resources, id, style);
            cache.put(key, typeface);
        }
        return typeface;
    }

    public static String createCacheKey(Resources resources, int id, int style) {
        // Joins package name, id and style with hyphens: package app, id 42 and style 1 give
        // app-42-1. getResourcePackageName throws Resources.NotFoundException for an unknown id.
        return resources.getResourcePackageName(id) + "-" + id + "-" + style;
    }

    public static Typeface getCachedTypeface(Resources resources, int id, int style) {
        y4<String, Typeface> fontCache = cache;
        String key = createCacheKey(resources, id, style);
        return fontCache.get(key);
    }

    public static Typeface createFromFallback(Context context, Typeface base, int weight) {
        h8.b entry = implementation.i(base);
        if (entry == null) {
            return null;
        }
        return implementation.b(context, entry, context.getResources(), weight);
    }

    public static Typeface createFromName(String familyName) {
        if (familyName != null) {
            if (!familyName.isEmpty()) {
                Typeface retrievedTypeface = Typeface.create(familyName, 0);
                Typeface defaultTypeface = Typeface.create(Typeface.DEFAULT, 0);
                // Typeface.create returns the default typeface for a family it does not know, so a
                // match with the default is read as not found and yields null.
                if (retrievedTypeface == null || retrievedTypeface.equals(defaultTypeface)) {
                    return null;
                }
                return retrievedTypeface;
            }
        }
        return null;
    }

    /**
     * Forwards failure reasons and retrieved typefaces to the wrapped callback; when that callback
     * is null, both methods do nothing.
     */
    public static class CallbackWrapper extends z9.c_2 {
        public ResourcesCompat.FontCallback callback;

        public CallbackWrapper(ResourcesCompat.FontCallback callback) {
            this.callback = callback;
        }

        @Override
        public void a(int reason) {
            ResourcesCompat.FontCallback fontCallback = this.callback;
            if (fontCallback != null) {
                fontCallback.onFontRetrievalFailed(reason);
            }
        }

        @Override
        public void b(Typeface typeface) {
            ResourcesCompat.FontCallback fontCallback = this.callback;
            if (fontCallback != null) {
                fontCallback.onFontRetrieved(typeface);
            }
        }
    }
}
