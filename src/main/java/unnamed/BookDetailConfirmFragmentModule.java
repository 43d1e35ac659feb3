package unnamed;

import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector needs for BookDetailConfirmFragment, which no screen's own code hosts.
 */
@Module
public abstract class BookDetailConfirmFragmentModule {
    @Provides
    @IntoMap
    @ClassKey(BookDetailConfirmFragment.class)
    static AsyncResult<?> bookDetailConfirmFragment(MembersInjector<BookDetailConfirmFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }
}
