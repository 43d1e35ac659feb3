/*
 * Immutable pair of animation sources for one layer mask; the fields are public and final, and the
 * getters return the same objects.
 */
package unnamed;

import android.graphics.Path;

import com.airbnb.lottie.model.content.ShapeData;

/**
 * A layer mask: the animated mask outline and its animated opacity.
 */
public class Mask {
    /**
     * Set once in the constructor, with no null check.
     */
    public final AnimatableValueSource<ShapeData, Path> maskPath;
    public final AnimatableValueSource<Integer, Integer> opacity;

    public Mask(AnimatableValueSource<ShapeData, Path> maskPath, AnimatableValueSource<Integer, Integer> opacity) {
        this.maskPath = maskPath;
        this.opacity = opacity;
    }

    public AnimatableValueSource<ShapeData, Path> getMaskPath() {
        return maskPath;
    }

    public AnimatableValueSource<Integer, Integer> getOpacity() {
        return opacity;
    }
}
