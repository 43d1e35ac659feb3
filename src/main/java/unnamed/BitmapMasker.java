package unnamed;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Implementations need serializable fields, or serializing them throws NotSerializableException.
 */
public interface BitmapMasker extends Serializable {

    /**
     * Applies mask on the source Bitmap.
     *
     * @param source The source Bitmap to apply the mask to.
     * @return The Bitmap with the mask applied.
     */
    Bitmap applyMaskTo(final Bitmap source);

}
