/*
 * Adds one entry to the class-keyed injector map: DeliveryHistoryFragment's Dagger members
 * injector, wrapped by DispatchingInjector.wrap so it can be looked up by the fragment's class.
 */
package unnamed;

import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector needs for DeliveryHistoryFragment, which no screen's own code hosts.
 */
@Module
public abstract class DeliveryHistoryFragmentModule {
    @Provides
    @IntoMap
    @ClassKey(DeliveryHistoryFragment.class)
    static AsyncResult<?> deliveryHistoryFragment(MembersInjector<DeliveryHistoryFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }
}
