package unnamed;

import androidx.lifecycle.ViewModel;

import com.ralvalix.pegasus.ui.location2.Location2Activity;

import dagger.Binds;
import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the Location2 screen: Location2Activity,
 * BookAddressFragment, DestinationRequirementViewModel.
 */
@Module
public abstract class Location2ScreenModule {
    @Provides
    @IntoMap
    @ClassKey(Location2Activity.class)
    static AsyncResult<?> location2Activity(MembersInjector<Location2Activity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(BookAddressFragment.class)
    static AsyncResult<?> bookAddressFragment(MembersInjector<BookAddressFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Binds
    @IntoMap
    @ClassKey(DestinationRequirementViewModel.class)
    abstract ViewModel destinationRequirementViewModel(DestinationRequirementViewModel viewModel);
}
