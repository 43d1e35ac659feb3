/*
 * Scales a bitmap to fit within the requested width and height by passing it and the cache to
 * BitmapUtils.fitCenter.
 */
package unnamed;

import android.graphics.Bitmap;

public class FitCenterTransformation extends BaseBitmapTransformation {
    public FitCenterTransformation(BitmapCache bitmapCache) {
        super(bitmapCache);
    }

    @Override
    public Bitmap transform(BitmapCache bitmapCache, Bitmap bitmap, int i, int i2) {
        return BitmapUtils.fitCenter(bitmap, bitmapCache, i, i2);
    }

    /**
     * The id is a fixed string, so every instance reports the same one.
     */
    @Override
    public String getId() {
        return "FitCenter.com.bumptech.glide.load.resource.bitmap";
    }
}
