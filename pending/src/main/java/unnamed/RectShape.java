/*
 * Draws a rectangular shape by filling the given bounds with the given paint, for both the shape
 * and its overlay. It also supplies a masker that returns bitmaps unchanged.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class RectShape extends BaseShape {

  public RectShape(PlaceholderOptions placeholderOptions) {
    super(placeholderOptions);
  }

  @Override
  public void drawShape(Canvas canvas, RectF rectF, Paint paint) {
    canvas.drawRect(rectF, paint);
  }

  @Override
  public void drawOverlay(Canvas canvas, RectF rectF, Paint paint) {
    canvas.drawRect(rectF, paint);
  }

  @Override
  public BitmapMasker createBitmapMasker() {
    // A plain rectangle needs no masking, so the bitmap is passed through unchanged
    return new PassthroughMask();
  }

  /**
   * Masker whose applyMaskTo hands back the very bitmap instance it was given, with no new bitmap
   * created.
   */
  public static class PassthroughMask implements BitmapMasker {

    @Override
    public Bitmap applyMaskTo(Bitmap bitmap) {
      return bitmap;
    }
  }
}
