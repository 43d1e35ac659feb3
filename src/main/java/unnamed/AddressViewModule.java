/*
 * Registers a member injector for AddressView in Dagger's class-keyed map, wrapped by
 * DispatchingInjector.wrap.
 */
package unnamed;

import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector needs for AddressView, the address list LocationActivity hosts.
 */
@Module
public abstract class AddressViewModule {
    @Provides
    @IntoMap
    @ClassKey(AddressView.class)
    static AsyncResult<?> addressView(MembersInjector<AddressView> injector) {
        return DispatchingInjector.wrap(injector);
    }
}
