package unnamed;

import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector needs for PromoFragment, which no screen's own code hosts.
 */
@Module
public abstract class PromoFragmentModule {
    @Provides
    @IntoMap
    @ClassKey(PromoFragment.class)
    static AsyncResult<?> promoFragment(MembersInjector<PromoFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }
}
