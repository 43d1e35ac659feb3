package unnamed;

import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector needs for DeliveryDetailFragment, which no screen's own code hosts.
 */
@Module
public abstract class DeliveryDetailFragmentModule {
    @Provides
    @IntoMap
    @ClassKey(DeliveryDetailFragment.class)
    static AsyncResult<?> deliveryDetailFragment(MembersInjector<DeliveryDetailFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }
}
