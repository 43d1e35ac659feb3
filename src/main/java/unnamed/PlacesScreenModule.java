/*
 * Registers the Places screen in Dagger's class-keyed maps: members injectors wrapped by
 * DispatchingInjector for the activity and its fragment, and the view model bound under its class.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

import com.ralvalix.pegasus.ui.places.PlacesActivity;

import dagger.Binds;
import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the Places screen: PlacesActivity,
 * PlacesViewModel.
 */
@Module
public abstract class PlacesScreenModule {
    @Provides
    @IntoMap
    @ClassKey(PlacesActivity.class)
    static AsyncResult<?> placesActivity(MembersInjector<PlacesActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Binds
    @IntoMap
    @ClassKey(PlacesViewModel.class)
    abstract ViewModel placesViewModel(PlacesViewModel viewModel);

    /**
     * PlacesFragment needs no intent values, so it gets its own plain injector entry instead of a
     * subcomponent.
     */
    @Provides
    @IntoMap
    @ClassKey(PlacesFragment.class)
    static AsyncResult<?> placesFragment(MembersInjector<PlacesFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }
}
