/*
 * Animates integer values between keyframes. getCurrentValue passes the base class's current
 * keyframe and interpolated progress to interpolateValue, and getValue routes through the same
 * method, so both paths give the same integer.
 */
package unnamed;

import com.airbnb.lottie.value.Keyframe;
import com.airbnb.lottie.utils.MiscUtils;
import java.util.List;

public class IntegerKeyframeAnimation extends KeyframeAnimation<Integer> {
    public IntegerKeyframeAnimation(List<Keyframe<Integer>> keyframes) {
        super(keyframes);
    }

    public int getCurrentValue() {
        return this.interpolateValue(this.getCurrentKeyframe(), this.getInterpolatedProgress());
    }

    /**
     * Both keyframe values must be set, or IllegalStateException is thrown. A value callback
     * returning non-null overrides the result; otherwise MiscUtils.lerp blends by keyframeProgress.
     */
    public int interpolateValue(Keyframe<Integer> keyframe, float keyframeProgress) {
        if (keyframe.startValue != null && keyframe.endValue != null) {
            Accumulator<Integer> valueCallback = this.valueCallback;
            Integer token;
            // The callback receives both frame bounds, both values, the keyframe progress and the
            // overall linear and plain progress; a null return falls back to plain interpolation.
            if (valueCallback != null && (token = (Integer) valueCallback.compute(keyframe.startFrame, keyframe.endFrame, keyframe.startValue, keyframe.endValue, keyframeProgress, this.getLinearProgress(), this.getProgress())) != null) {
                return token;
            } else {
                // Example: start 10, end 20 and progress 0.5 give 15.
                return MiscUtils.lerp(keyframe.getStartValueInt(), keyframe.getEndValueInt(), keyframeProgress);
            }
        } else {
            throw new IllegalStateException("Missing values for keyframe.");
        }
    }

    @Override
    public Integer getValue(Keyframe<Integer> keyframe, float keyframeProgress) {
        return interpolateValue(keyframe, keyframeProgress);
    }
}
