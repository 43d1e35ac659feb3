/*
 * Holds two integer rectangles measured from a common origin: an outer frame and an inner area
 * inside it. crop cuts the inner area out of a bitmap of any size by scaling the inner rectangle
 * by the bitmap-to-outer ratio on each axis. fromRects first converts float rectangles into
 * rectangles relative to origin's top-left corner.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

public class CropInfo
{
    public final Rect innerRect;
    public final Rect outerRect;
    
    public CropInfo(final Rect outerRect, final Rect innerRect) {
        this.outerRect = outerRect;
        this.innerRect = innerRect;
    }
    
    public static CropInfo fromRects(final RectF origin, final RectF outer, final RectF inner) {
        return new CropInfo(computeRect(origin, outer), computeRect(origin, inner));
    }
    
    // Rounds rect to whole pixels, relative to the top-left corner of origin
    public static Rect computeRect(final RectF origin, final RectF rect) {
        final float left = origin.left;
        final float top = origin.top;
        return new Rect(Math.round(rect.left - left), Math.round(rect.top - top), Math.round(rect.right - left), Math.round(rect.bottom - top));
    }
    
    // Maps value from a space of size total onto a space of size size
    public final int scale(final int size, final int value, final float total) {
        // size * value is computed in int before the float division. Math.round then yields the
        // nearest whole pixel.
        return Math.round(size * value / total);
    }
    
    public Bitmap crop(final Bitmap bitmap) {
        // Example: for a 1000-pixel-wide bitmap, outer width 200 and inner left 50, the crop
        // starts at round(1000 * 50 / 200f) = 250.
        final int scale = this.scale(bitmap.getWidth(), this.innerRect.left, this.outerRect.width());
        final int scale2 = this.scale(bitmap.getHeight(), this.innerRect.top, this.outerRect.height());
        final int scale3 = this.scale(bitmap.getWidth(), this.innerRect.width(), this.outerRect.width());
        final int scale4 = this.scale(bitmap.getHeight(), this.innerRect.height(), this.outerRect.height());
        final Bitmap bitmap2 = Bitmap.createBitmap(bitmap, scale, scale2, scale3, scale4);
        // The copy with mutable set to true gives a separate, mutable bitmap in the same config as
        // the cropped one.
        return bitmap2.copy(bitmap2.getConfig(), true);
    }
}
