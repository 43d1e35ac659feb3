/*
 * Registers a member injector for AddServicesFragment in Dagger's class-keyed map, wrapped by
 * DispatchingInjector.wrap into an AsyncResult value.
 */
package unnamed;

import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector needs for AddServicesFragment, which no screen's own code hosts.
 */
@Module
public abstract class AddServicesFragmentModule {
    @Provides
    @IntoMap
    @ClassKey(AddServicesFragment.class)
    static AsyncResult<?> addServicesFragment(MembersInjector<AddServicesFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }
}
