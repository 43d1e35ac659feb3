/*
 * Dagger module that adds entries to class-keyed maps. The two provider methods wrap each
 * MembersInjector through DispatchingInjector.wrap, and the binding puts FleetViewModel into the
 * ViewModel map. Each key may appear only once among all modules that feed the same map, or Dagger
 * rejects the graph.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

import com.ralvalix.pegasus.ui.fleet.FleetActivity;

import dagger.Binds;
import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the Fleet screen: FleetActivity,
 * FleetCodeFragment, FleetViewModel.
 */
@Module
public abstract class FleetScreenModule {
    @Provides
    @IntoMap
    @ClassKey(FleetActivity.class)
    static AsyncResult<?> fleetActivity(MembersInjector<FleetActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(FleetCodeFragment.class)
    static AsyncResult<?> fleetCodeFragment(MembersInjector<FleetCodeFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Binds
    @IntoMap
    @ClassKey(FleetViewModel.class)
    abstract ViewModel fleetViewModel(FleetViewModel viewModel);
}
