/*
 * Receives content updates, typed together with an Accumulator, and transitions described by key
 * paths.
 */
package unnamed;

import com.airbnb.lottie.model.KeyPath;

import java.util.List;

public interface ContentListener {
    <T> void notifyUpdate(T contents, Accumulator<T> actives);
    void notifyTransition(KeyPath incomingKey, int actives, List<KeyPath> checks, KeyPath newKey);
}
