/*
 * Contributes three class-keyed map entries: the BookUpdateSubcomponent factory as the activity's
 * injector factory, a wrapped members injector for BookUpdateFragment, and BookUpdateViewModel for
 * the view model map. Declaring the subcomponent here is what makes its Factory bindable.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import dagger.MembersInjector;
import dagger.Provides;
import com.ralvalix.pegasus.ui.book.update.BookUpdateActivity;

import dagger.Binds;
import dagger.Module;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the BookUpdate screen:
 * BookUpdateActivity.
 */
@Module(subcomponents = BookUpdateSubcomponent.class)
public abstract class BookUpdateScreenModule {
    /**
     * This binding type-checks because BookUpdateSubcomponent.Factory extends
     * AsyncResult.Factory<BookUpdateActivity>.
     */
    @Binds
    @IntoMap
    @ClassKey(BookUpdateActivity.class)
    abstract AsyncResult.Factory<?> bookUpdateActivity(BookUpdateSubcomponent.Factory factory);

    @Provides
    @IntoMap
    @ClassKey(BookUpdateFragment.class)
    static AsyncResult<?> bookUpdateFragment(MembersInjector<BookUpdateFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Binds
    @IntoMap
    @ClassKey(BookUpdateViewModel.class)
    abstract ViewModel bookUpdateViewModel(BookUpdateViewModel viewModel);
}
