/*
 * Produces the float value of a keyframed animation at a given progress. Both getCurrentValue and
 * getValue go through interpolateValue, which lets a registered value callback supply the number
 * and otherwise blends linearly between the keyframe's start and end.
 */
package unnamed;

import com.airbnb.lottie.value.Keyframe;
import com.airbnb.lottie.utils.MiscUtils;
import java.util.List;

public class FloatAnimation extends KeyframeAnimation<Float> {
    public FloatAnimation(List<Keyframe<Float>> keyframes) {
        super(keyframes);
    }

    public float getCurrentValue() {
        return interpolateValue(getCurrentKeyframe(), getInterpolatedProgress());
    }

    public float interpolateValue(Keyframe<Float> keyframe, float progress) {
        if (keyframe.startValue == null || keyframe.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }
        // A callback that returns null falls through to plain interpolation. For example, start
        // 10, end 20 and progress 0.25 give 10 + 0.25 × 10 = 12.5.
        if (this.valueCallback != null) {
            Float value = (Float) this.valueCallback.compute(keyframe.startFrame, keyframe.endFrame, keyframe.startValue, keyframe.endValue, progress, getLinearProgress(), getProgress());
            if (value != null) {
                return value.floatValue();
            }
        }
        return MiscUtils.lerp(keyframe.getStartValueFloat(), keyframe.getEndValueFloat(), progress);
    }

    @Override
    public Float getValue(Keyframe<Float> keyframe, float keyframeProgress) {
        return Float.valueOf(interpolateValue(keyframe, keyframeProgress));
    }
}
