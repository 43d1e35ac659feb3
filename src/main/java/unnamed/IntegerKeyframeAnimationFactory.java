/*
 * Holds integer keyframes and builds a new IntegerKeyframeAnimation over them on each
 * createAnimation call; the no-argument form passes 100 to the base constructor.
 */
package unnamed;

import com.airbnb.lottie.value.Keyframe;
import java.util.List;

public class IntegerKeyframeAnimationFactory extends AnimatorBase<Integer, Integer> {
    public IntegerKeyframeAnimationFactory() {
        super(100);
    }

    public IntegerKeyframeAnimationFactory(List<Keyframe<Integer>> keyframes) {
        super(keyframes);
    }

    @Override
    public Binding<Integer, Integer> createAnimation() {
        return new IntegerKeyframeAnimation(this.keyframes);
    }
}
