/*
 * Keys VehicleDetailFragment to a wrapped MembersInjector, so DispatchingInjector injects it from
 * the enclosing graph without any subcomponent or intent values.
 */
package unnamed;

import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector needs for VehicleDetailFragment, which no screen's own code hosts.
 */
@Module
public abstract class VehicleDetailFragmentModule {
    @Provides
    @IntoMap
    @ClassKey(VehicleDetailFragment.class)
    static AsyncResult<?> vehicleDetailFragment(MembersInjector<VehicleDetailFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }
}
