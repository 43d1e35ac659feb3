/*
 * Puts Dagger's MembersInjector for IntercityListFragment, adapted by DispatchingInjector.wrap,
 * into the class-keyed members-injector map. The fragment is therefore injected without building a
 * subcomponent or using its host activity.
 */
package unnamed;

import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector needs for IntercityListFragment, which no screen's own code hosts.
 */
@Module
public abstract class IntercityListFragmentModule {
    @Provides
    @IntoMap
    @ClassKey(IntercityListFragment.class)
    static AsyncResult<?> intercityListFragment(MembersInjector<IntercityListFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }
}
