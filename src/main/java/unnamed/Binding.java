/*
 * Holds one progress value for a list of keyframes and derives the current value from it on
 * demand. setProgress clamps and stores the progress and notifies listeners. getCurrentKeyframe
 * finds the keyframe that covers it, and getInterpolatedProgress turns it into a fraction inside
 * that keyframe. The subclass's getValue(keyframe, fraction) maps that pair to a value. Nothing is
 * cached, so listeners pull the new value with getValue after being notified.
 */
package unnamed;

import com.airbnb.lottie.value.Keyframe;

import java.util.ArrayList;
import java.util.List;

/**
 * Animates a value of type A over keyframes of type K; the progress runs over the whole
 * animation and picks the current keyframe.
 */
public abstract class Binding<K, A> {

    public interface AnimationListener {
        void onValueChanged();
    }

    /**
     * Listeners are called in the order they were added; adding the same listener twice makes it
     * fire twice per change.
     */
    public final List<AnimationListener> listeners = new ArrayList<>(1);
    public final List<? extends Keyframe<K>> keyframes;
    public float progress = 0f;
    public Accumulator<A> valueCallback;

    public Binding(List<? extends Keyframe<K>> keyframes) {
        this.keyframes = keyframes;
    }

    public void addUpdateListener(AnimationListener listener) {
        listeners.add(listener);
    }

    /**
     * Clamps progress to the keyframes' range and tells the listeners only when it changed.
     */
    public void setProgress(float progress) {
        // With no keyframes the allowed range is 0 to 1, from getStartProgress and getEndProgress.
        float start = getStartProgress();
        float end = getEndProgress();
        if (progress < start) {
            progress = start;
        } else if (progress > end) {
            progress = end;
        }
        // The comparison happens after clamping. With keyframes spanning 0.2 to 0.8,
        // setProgress(0.9) stores 0.8 and notifies; a following setProgress(1.0) also clamps to
        // 0.8 and notifies nobody.
        if (progress == this.progress) {
            return;
        }
        this.progress = progress;
        notifyListeners();
    }

    public void notifyListeners() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onValueChanged();
        }
    }

    public float getProgress() {
        return progress;
    }

    /**
     * The keyframe that holds the progress; before the first or after the last keyframe, that
     * outer keyframe. Null without keyframes.
     */
    public Keyframe<K> getCurrentKeyframe() {
        if (keyframes.isEmpty()) {
            return null;
        }
        for (int i = 0; i < keyframes.size(); i++) {
            Keyframe<K> keyframe = keyframes.get(i);
            if (keyframe.containsProgress(progress)) {
                return keyframe;
            }
        }
        // Reached when no keyframe contains the progress, for instance in a gap between two
        // keyframes; anything below the first keyframe's start gets the first, everything else
        // gets the last.
        Keyframe<K> first = keyframes.get(0);
        return progress < first.getStartProgress() ? first : keyframes.get(keyframes.size() - 1);
    }

    /**
     * Progress within the current keyframe, 0 to 1, before any interpolator.
     */
    public float getLinearProgress() {
        Keyframe<K> keyframe = getCurrentKeyframe();
        if (keyframe == null || keyframe.isStatic()) {
            return 0f;
        }
        // Example: a keyframe from 0.2 to 0.6 at progress 0.5 gives (0.5 - 0.2) / 0.4 = 0.75; a
        // zero-length keyframe gives 0 instead of dividing by zero.
        float span = keyframe.getEndProgress() - keyframe.getStartProgress();
        return span == 0f ? 0f : (progress - keyframe.getStartProgress()) / span;
    }

    /**
     * Progress within the current keyframe after its interpolator; linear when it has none.
     */
    public float getInterpolatedProgress() {
        Keyframe<K> keyframe = getCurrentKeyframe();
        // Repeats getLinearProgress's checks, so a static or missing keyframe never reaches the
        // interpolator.
        if (keyframe == null || keyframe.isStatic()) {
            return 0f;
        }
        float linear = getLinearProgress();
        return keyframe.interpolator == null ? linear : keyframe.interpolator.getInterpolation(linear);
    }

    public float getStartProgress() {
        return keyframes.isEmpty() ? 0f : keyframes.get(0).getStartProgress();
    }

    public float getEndProgress() {
        return keyframes.isEmpty() ? 1f : keyframes.get(keyframes.size() - 1).getEndProgress();
    }

    public A getValue() {
        // getCurrentKeyframe runs here and again inside getInterpolatedProgress; with no keyframes
        // the subclass receives a null keyframe and progress 0.
        return getValue(getCurrentKeyframe(), getInterpolatedProgress());
    }

    public abstract A getValue(Keyframe<K> keyframe, float keyframeProgress);
}
