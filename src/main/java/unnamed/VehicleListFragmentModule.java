package unnamed;

import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector needs for VehicleListFragment, which no screen's own code hosts.
 */
@Module
public abstract class VehicleListFragmentModule {
    @Provides
    @IntoMap
    @ClassKey(VehicleListFragment.class)
    static AsyncResult<?> vehicleListFragment(MembersInjector<VehicleListFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }
}
