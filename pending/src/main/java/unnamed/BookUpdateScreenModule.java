package unnamed;

import com.ralvalix.pegasus.ui.book.update.BookUpdateActivity;

import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the BookUpdate screen:
 * BookUpdateActivity.
 */
@Module
public abstract class BookUpdateScreenModule {
    @Provides
    @IntoMap
    @ClassKey(BookUpdateActivity.class)
    static AsyncResult<?> bookUpdateActivity(MembersInjector<BookUpdateActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }
}
