package unnamed;

import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector needs for FoodOrderDetailFragment, which no screen's own code hosts.
 */
@Module
public abstract class FoodOrderDetailFragmentModule {
    @Provides
    @IntoMap
    @ClassKey(FoodOrderDetailFragment.class)
    static AsyncResult<?> foodOrderDetailFragment(MembersInjector<FoodOrderDetailFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }
}
