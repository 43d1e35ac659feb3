package unnamed;

import androidx.lifecycle.ViewModel;

import com.ralvalix.pegasus.ui.card.AddCardActivity;

import dagger.Binds;
import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the AddCard screen: AddCardActivity,
 * AddCardFragment, AddCardViewModel.
 */
@Module
public abstract class AddCardScreenModule {
    @Provides
    @IntoMap
    @ClassKey(AddCardActivity.class)
    static AsyncResult<?> addCardActivity(MembersInjector<AddCardActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(AddCardFragment.class)
    static AsyncResult<?> addCardFragment(MembersInjector<AddCardFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Binds
    @IntoMap
    @ClassKey(AddCardViewModel.class)
    abstract ViewModel addCardViewModel(AddCardViewModel viewModel);
}
