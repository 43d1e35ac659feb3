/*
 * Routes injection for any object by its exact runtime class. When a subcomponent factory is
 * bound, it builds a subcomponent from the instance and injects through it; otherwise it uses a
 * plain members injector. Lookup uses getClass(), so a subclass of a bound class finds no entry in
 * either map. wrap adapts Dagger's MembersInjector to AsyncResult so it can fill the second map.
 */
package unnamed;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

import dagger.MembersInjector;

/**
 * Root injector: injects an instance through the subcomponent factory bound for its class (screens
 * whose modules read the instance, e.g. an activity's extras), else through the members injector
 * bound for its class (an AsyncResult wrapping Dagger's MembersInjector).
 */
public final class DispatchingInjector implements AsyncResult<Object> {

    private final Map<Class<?>, Provider<AsyncResult.Factory<?>>> factories;

    private final Map<Class<?>, Provider<AsyncResult<?>>> membersInjectors;

    @Inject
    public DispatchingInjector(Map<Class<?>, Provider<AsyncResult.Factory<?>>> factories,
                               Map<Class<?>, Provider<AsyncResult<?>>> membersInjectors) {
        this.factories = factories;
        this.membersInjectors = membersInjectors;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void inject(Object instance) {
        // A factory wins when a class appears in both maps. A null instance throws
        // NullPointerException here, at getClass.
        Provider<AsyncResult.Factory<?>> factory = factories.get(instance.getClass());
        if (factory != null) {
            ((AsyncResult.Factory<Object>) factory.get()).create(instance).inject(instance);
            return;
        }
        Provider<AsyncResult<?>> membersInjector = membersInjectors.get(instance.getClass());
        if (membersInjector == null) {
            // A class found in neither map fails immediately rather than being left uninjected.
            throw new IllegalArgumentException("No injector bound for " + instance.getClass().getName());
        }
        ((AsyncResult<Object>) membersInjector.get()).inject(instance);
    }

    /** A members injector as an AsyncResult, for the members-injector map. */
    public static <T> AsyncResult<T> wrap(MembersInjector<T> injector) {
        return injector::injectMembers;
    }
}
