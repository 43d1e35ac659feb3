/*
 * Adds two class-keyed map entries: the Location subcomponent factory for injecting
 * LocationActivity, and LocationViewModel for view-model creation, so lookups by those classes
 * find them.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

import com.ralvalix.pegasus.ui.location.LocationActivity;

import dagger.Binds;
import dagger.Module;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the Location screen: LocationActivity,
 * LocationViewModel.
 */
@Module(subcomponents = LocationSubcomponent.class)
public abstract class LocationScreenModule {
    /**
     * Binds hands over the Dagger-generated factory itself; no subcomponent exists until something
     * calls create.
     */
    @Binds
    @IntoMap
    @ClassKey(LocationActivity.class)
    abstract AsyncResult.Factory<?> locationActivity(LocationSubcomponent.Factory factory);

    @Binds
    @IntoMap
    @ClassKey(LocationViewModel.class)
    abstract ViewModel locationViewModel(LocationViewModel viewModel);
}
