/*
 * Base for Lottie keyframe animations whose keyframe type and output value type are the same; it
 * passes the keyframes straight to Binding.
 */
package unnamed;

import com.airbnb.lottie.value.Keyframe;

import java.util.List;

/**
 * A keyframe animation whose value has the same type as its keyframes.
 */
public abstract class KeyframeAnimation<T> extends Binding<T, T> {
    public KeyframeAnimation(List<? extends Keyframe<T>> keyframes) {
        super(keyframes);
    }
}
