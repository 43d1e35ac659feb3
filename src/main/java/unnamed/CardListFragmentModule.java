/*
 * Adds CardListFragment's class-keyed injector entry, injected straight from the graph that
 * installs this module.
 */
package unnamed;

import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector needs for CardListFragment, which no screen's own code hosts.
 */
@Module
public abstract class CardListFragmentModule {
    @Provides
    @IntoMap
    @ClassKey(CardListFragment.class)
    static AsyncResult<?> cardListFragment(MembersInjector<CardListFragment> injector) {
        // Dagger's generated members injector, wrapped as the map entry.
        return DispatchingInjector.wrap(injector);
    }
}
