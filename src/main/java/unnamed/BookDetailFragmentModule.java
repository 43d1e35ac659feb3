package unnamed;

import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector needs for BookDetailFragment, which no screen's own code hosts.
 */
@Module
public abstract class BookDetailFragmentModule {
    @Provides
    @IntoMap
    @ClassKey(BookDetailFragment.class)
    static AsyncResult<?> bookDetailFragment(MembersInjector<BookDetailFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }
}
