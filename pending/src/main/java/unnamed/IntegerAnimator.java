package unnamed;

import java.util.List;

public class IntegerAnimator extends AnimatorBase<Integer, Integer> {

  public IntegerAnimator(List<Keyframe<Integer>> keyframes) {
    super(keyframes);
  }

  @Override
  public AnimatableValue<Integer, Integer> createAnimator() {
    // Returns a new animator on every call.
    return new IntegerKeyframeAnimator(a);
  }
}
