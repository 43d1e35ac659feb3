/*
 * Registers a member injector for AdjustPriceFragment in Dagger's class-keyed map, wrapped by
 * DispatchingInjector.wrap into an AsyncResult value.
 */
package unnamed;

import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector needs for AdjustPriceFragment, which no screen's own code hosts.
 */
@Module
public abstract class AdjustPriceFragmentModule {
    @Provides
    @IntoMap
    @ClassKey(AdjustPriceFragment.class)
    static AsyncResult<?> adjustPriceFragment(MembersInjector<AdjustPriceFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }
}
