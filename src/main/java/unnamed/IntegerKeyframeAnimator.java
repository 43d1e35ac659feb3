/*
 * Produces integer values between keyframes. getValue and getCurrentValue both go through
 * getValueAt, which lets a registered valueCallback supply the result and otherwise blends the
 * start and end values with GammaEvaluator.
 */
package unnamed;

import com.airbnb.lottie.value.Keyframe;
import com.airbnb.lottie.utils.MiscUtils;
import com.airbnb.lottie.utils.GammaEvaluator;
import java.util.List;

public class IntegerKeyframeAnimator extends KeyframeAnimation<Integer> {

  public IntegerKeyframeAnimator(List<Keyframe<Integer>> keyframes) {
    super(keyframes);
  }

  /**
   * Returns the value at the current keyframe progress.
   */
  public int getCurrentValue() {
    return getValueAt(getCurrentKeyframe(), getInterpolatedProgress());
  }

  public int getValueAt(Keyframe<Integer> keyframe, float keyframeProgress) {
    // Both ends are required; a keyframe missing either value throws instead of being
    // interpolated.
    if (keyframe.startValue == null || keyframe.endValue == null) {
      throw new IllegalStateException("Missing values for keyframe.");
    }

    Accumulator<Integer> valueCallback = this.valueCallback;
    // The callback receives the frame range, both values and three progress measures; a null
    // result falls through to the default blend, so returning null declines the override.
    if (valueCallback != null) {
      Integer value = valueCallback.compute(keyframe.startFrame, keyframe.endFrame, keyframe.startValue, keyframe.endValue, keyframeProgress,
          getLinearProgress(), getProgress());
      if (value != null) {
        return value.intValue();
      }
    }

    // Blend the start and end values by the progress clamped to [0, 1].
    return GammaEvaluator.evaluate(MiscUtils.clamp(keyframeProgress, 0f, 1f), keyframe.startValue, keyframe.endValue);
  }

  @Override public Integer getValue(Keyframe<Integer> keyframe, float keyframeProgress) {
    return getValueAt(keyframe, keyframeProgress);
  }
}
