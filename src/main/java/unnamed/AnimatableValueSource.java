/*
 * Implementations expose their keyframes, report whether the value never changes, and create a
 * Binding animation from K to A.
 */
package unnamed;

import com.airbnb.lottie.value.Keyframe;

import java.util.List;

/**
 * Parsed keyframes of one property; createAnimation builds an animation over them.
 */
public interface AnimatableValueSource<K, A> {
    List<Keyframe<K>> getKeyframes();

    boolean isStatic();

    Binding<K, A> createAnimation();
}
