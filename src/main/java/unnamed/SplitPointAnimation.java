/*
 * Drives separate x and y Float animations from one progress value and joins their current values
 * into a single PointF. The point can therefore follow paths whose two axes are keyframed
 * independently.
 */
package unnamed;

import android.graphics.PointF;

import com.airbnb.lottie.value.Keyframe;

import java.util.Collections;

/**
 * Point animation built from separate x and y animations that share its progress.
 */
public class SplitPointAnimation extends Binding<PointF, PointF> {
    public final PointF point = new PointF();
    public final Binding<Float, Float> xAnimation;
    public final Binding<Float, Float> yAnimation;

    public SplitPointAnimation(Binding<Float, Float> xAnimation, Binding<Float, Float> yAnimation) {
        // It has no keyframes of its own: every value comes from the two axis animations, and both
        // getValue overloads ignore their arguments.
        super(Collections.<Keyframe<PointF>>emptyList());
        this.xAnimation = xAnimation;
        this.yAnimation = yAnimation;
        // Pushes the current progress through once, so point holds the axes' values before any
        // outside setProgress call.
        setProgress(getProgress());
    }

    @Override
    public void setProgress(float progress) {
        xAnimation.setProgress(progress);
        yAnimation.setProgress(progress);
        // The same PointF is updated in place and listeners are told afterwards; a caller that
        // keeps a value across frames needs its own copy.
        point.set(xAnimation.getValue(), yAnimation.getValue());
        notifyListeners();
    }

    /**
     * Returns the same PointF instance every time.
     */
    @Override
    public PointF getValue() {
        return point;
    }

    @Override
    public PointF getValue(Keyframe<PointF> keyframe, float keyframeProgress) {
        return point;
    }
}
