package unnamed;

import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector needs for BookTransportSheet, which no screen's own code hosts.
 */
@Module
public abstract class BookTransportSheetModule {
    @Provides
    @IntoMap
    @ClassKey(BookTransportSheet.class)
    static AsyncResult<?> bookTransportSheet(MembersInjector<BookTransportSheet> injector) {
        return DispatchingInjector.wrap(injector);
    }
}
