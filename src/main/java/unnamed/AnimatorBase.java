/*
 * Stores the keyframe list as given and answers the shared parts of AnimatableValueSource, leaving
 * createAnimation to subclasses.
 */
package unnamed;

import com.airbnb.lottie.value.Keyframe;

import java.util.Collections;
import java.util.List;

public abstract class AnimatorBase<V, O> implements AnimatableValueSource<V, O> {
    public final List<Keyframe<V>> keyframes;

    /**
     * A single static keyframe holding value.
     */
    public AnimatorBase(V value) {
        this(Collections.singletonList(new Keyframe<>(value)));
    }

    public AnimatorBase(List<Keyframe<V>> keyframes) {
        this.keyframes = keyframes;
    }

    @Override
    public List<Keyframe<V>> getKeyframes() {
        return keyframes;
    }

    @Override
    public boolean isStatic() {
        // Static when there are no keyframes, or exactly one that is itself static; two or more
        // always count as animated.
        return keyframes.isEmpty() || (keyframes.size() == 1 && keyframes.get(0).isStatic());
    }
}
