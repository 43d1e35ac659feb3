package unnamed;

import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector needs for BookingFragment, which no screen's own code hosts.
 */
@Module
public abstract class BookingFragmentModule {
    @Provides
    @IntoMap
    @ClassKey(BookingFragment.class)
    static AsyncResult<?> bookingFragment(MembersInjector<BookingFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }
}
