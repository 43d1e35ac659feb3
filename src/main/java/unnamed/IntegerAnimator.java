/*
 * Wraps a list of Integer keyframes and, on createAnimation, hands them to a new
 * IntegerKeyframeAnimator that interpolates between them.
 */
package unnamed;

import com.airbnb.lottie.value.Keyframe;
import java.util.List;

public class IntegerAnimator extends AnimatorBase<Integer, Integer> {

  public IntegerAnimator(List<Keyframe<Integer>> keyframes) {
    super(keyframes);
  }

  @Override
  public Binding<Integer, Integer> createAnimation() {
    return new IntegerKeyframeAnimator(keyframes);
  }
}
