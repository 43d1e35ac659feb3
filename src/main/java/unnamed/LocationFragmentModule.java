/*
 * Dagger module adding a DispatchingInjector-wrapped members injector for LocationFragment to the
 * class-keyed injector map, so the fragment is injected without a subcomponent.
 */
package unnamed;

import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector needs for LocationFragment, which no screen's own code hosts.
 */
@Module
public abstract class LocationFragmentModule {
    @Provides
    @IntoMap
    @ClassKey(LocationFragment.class)
    static AsyncResult<?> locationFragment(MembersInjector<LocationFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }
}
