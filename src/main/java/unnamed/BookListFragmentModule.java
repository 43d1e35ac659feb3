/*
 * Puts BookListFragment's members injector, wrapped by DispatchingInjector.wrap, into the
 * class-keyed injector map.
 */
package unnamed;

import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector needs for BookListFragment, which no screen's own code hosts.
 */
@Module
public abstract class BookListFragmentModule {
    @Provides
    @IntoMap
    @ClassKey(BookListFragment.class)
    static AsyncResult<?> bookListFragment(MembersInjector<BookListFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }
}
