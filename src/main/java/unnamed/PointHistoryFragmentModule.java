/*
 * Contributes PointHistoryFragment's members injector, wrapped by DispatchingInjector, to Dagger's
 * class-keyed map so the fragment can be injected by its class.
 */
package unnamed;

import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector needs for PointHistoryFragment, which no screen's own code hosts.
 */
@Module
public abstract class PointHistoryFragmentModule {
    @Provides
    @IntoMap
    @ClassKey(PointHistoryFragment.class)
    static AsyncResult<?> pointHistoryFragment(MembersInjector<PointHistoryFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }
}
