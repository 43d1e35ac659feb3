package unnamed;

import java.util.List;

public class IntegerKeyframeAnimator extends KeyframeAnimation<Integer> {

  public IntegerKeyframeAnimator(List<Keyframe<Integer>> keyframes) {
    super(keyframes);
  }

  /**
   * Returns the value at the current keyframe progress.
   */
  public int getCurrentValue() {
    return getValueAt(b(), d());
  }

  /**
   * Both the start and end values must be set. A value callback, when present, takes precedence,
   * and plain interpolation is used only when it returns null.
   */
  public int getValueAt(Keyframe<Integer> keyframe, float keyframeProgress) {
    if (keyframe.b == null || keyframe.c == null) {
      throw new IllegalStateException("Missing values for keyframe.");
    }

    ValueCallbackKeyframeAnimation<Integer> valueCallback = this.e;
    if (valueCallback != null) {
      Integer value = valueCallback.b(keyframe.e, keyframe.f, keyframe.b, keyframe.c, keyframeProgress,
          e(), f());
      if (value != null) {
        return value.intValue();
      }
    }

    // Blend the start and end values by the progress clamped to [0, 1].
    return InterpolationUtils.c(MiscUtils.c(keyframeProgress, 0f, 1f), keyframe.b, keyframe.c);
  }

  /**
   * Boxes the int result of getValueAt.
   */
  @Override public Integer getValue(Keyframe<Integer> keyframe, float keyframeProgress) {
    return getValueAt(keyframe, keyframeProgress);
  }
}
