package unnamed;

import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector needs for BookTransportFragment, which no screen's own code hosts.
 */
@Module
public abstract class BookTransportFragmentModule {
    @Provides
    @IntoMap
    @ClassKey(BookTransportFragment.class)
    static AsyncResult<?> bookTransportFragment(MembersInjector<BookTransportFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }
}
