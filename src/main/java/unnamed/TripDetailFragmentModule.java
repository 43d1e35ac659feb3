/*
 * Keys TripDetailFragment to a wrapped MembersInjector, so DispatchingInjector injects it straight
 * from the enclosing graph with no subcomponent or intent values.
 */
package unnamed;

import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector needs for TripDetailFragment, which no screen's own code hosts.
 */
@Module
public abstract class TripDetailFragmentModule {
    @Provides
    @IntoMap
    @ClassKey(TripDetailFragment.class)
    static AsyncResult<?> tripDetailFragment(MembersInjector<TripDetailFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }
}
