/*
 * Dagger module adding injector factories and a ViewModel to class-keyed maps, and installing
 * Location2Subcomponent so that its Factory can be bound.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

import com.ralvalix.pegasus.ui.location2.Location2Activity;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the Location2 screen: Location2Activity,
 * BookAddressFragment, DestinationRequirementViewModel.
 */
@Module(subcomponents = Location2Subcomponent.class)
public abstract class Location2ScreenModule {
    @Binds
    @IntoMap
    @ClassKey(Location2Activity.class)
    abstract AsyncResult.Factory<?> location2Activity(Location2Subcomponent.Factory factory);

    /** The fragment gets the values of its host Location2Activity's intent. */
    @Provides
    @IntoMap
    @ClassKey(BookAddressFragment.class)
    static AsyncResult.Factory<?> bookAddressFragment(Location2Subcomponent.Factory factory) {
        // Each fragment gets a new subcomponent built from its host activity; the cast fails if
        // the fragment sits in another activity, and requireActivity throws if the fragment is
        // detached.
        return (AsyncResult.Factory<BookAddressFragment>) fragment -> {
            Location2Subcomponent component = (Location2Subcomponent) factory.create((Location2Activity) fragment.requireActivity());
            // The returned injector is the subcomponent's inject(BookAddressFragment), passed as a
            // method reference.
            return component::inject;
        };
    }

    @Binds
    @IntoMap
    @ClassKey(DestinationRequirementViewModel.class)
    abstract ViewModel destinationRequirementViewModel(DestinationRequirementViewModel viewModel);
}
