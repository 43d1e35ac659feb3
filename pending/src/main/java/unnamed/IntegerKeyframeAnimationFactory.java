package unnamed;

import java.util.List;

/**
 * Builds integer keyframe animations.
 */
public class IntegerKeyframeAnimationFactory extends sv<Integer, Integer> {
    public IntegerKeyframeAnimationFactory() {
        super(100);
    }

    public IntegerKeyframeAnimationFactory(List<sy<Integer>> keyframes) {
        super(keyframes);
    }

    @Override
    public eu<Integer, Integer> a() {
        // Every call returns a new animation over the shared keyframe list.
        return new IntegerKeyframeAnimation(this.a);
    }
}
