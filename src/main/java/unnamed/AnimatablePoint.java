/*
 * Keeps float keyframes and builds a new FloatAnimation over them on each createAnimation call, so
 * every caller gets its own animation instance.
 */
package unnamed;

import com.airbnb.lottie.value.Keyframe;

import java.util.List;

/**
 * Animatable float value, such as one dimension of a point.
 */
public class AnimatablePoint extends AnimatorBase<Float, Float> {
    public AnimatablePoint(List<Keyframe<Float>> keyframes) {
        super(keyframes);
    }

    @Override
    public Binding<Float, Float> createAnimation() {
        return new FloatAnimation(keyframes);
    }
}
