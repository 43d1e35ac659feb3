/*
 * @BindsInstance puts the instance passed to create into the built graph, so bindings there can
 * depend on it.
 */
package unnamed;

import dagger.BindsInstance;

/**
 * Injects the members of one instance; the subcomponents of the activities and fragments extend it,
 * and their factories build one per instance.
 */
public interface AsyncResult<T> {

    void inject(T instance);

    interface Factory<T> {
        AsyncResult<T> create(@BindsInstance T instance);
    }
}
