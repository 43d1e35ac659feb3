package unnamed;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Root injector: finds the subcomponent factory bound for the class of the instance and injects it
 * through a new subcomponent.
 */
public final class DispatchingInjector implements AsyncResult<Object> {

    private final Map<Class<?>, Provider<AsyncResult.Factory<?>>> factories;

    @Inject
    public DispatchingInjector(Map<Class<?>, Provider<AsyncResult.Factory<?>>> factories) {
        this.factories = factories;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void inject(Object instance) {
        Provider<AsyncResult.Factory<?>> provider = factories.get(instance.getClass());
        if (provider == null) {
            throw new IllegalArgumentException("No injector factory bound for " + instance.getClass().getName());
        }
        AsyncResult.Factory<Object> factory = (AsyncResult.Factory<Object>) provider.get();
        factory.create(instance).inject(instance);
    }
}
