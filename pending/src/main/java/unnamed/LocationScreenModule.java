package unnamed;

import androidx.lifecycle.ViewModel;

import com.ralvalix.pegasus.ui.location.LocationActivity;

import dagger.Binds;
import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the Location screen: LocationActivity,
 * LocationViewModel.
 */
@Module
public abstract class LocationScreenModule {
    @Provides
    @IntoMap
    @ClassKey(LocationActivity.class)
    static AsyncResult<?> locationActivity(MembersInjector<LocationActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Binds
    @IntoMap
    @ClassKey(LocationViewModel.class)
    abstract ViewModel locationViewModel(LocationViewModel viewModel);
}
