/*
 * Registers member injectors for the emergency activity and its contacts fragment, each wrapped by
 * DispatchingInjector and keyed by class, and binds EmergencyViewModel into the view-model map.
 * These screens use no subcomponent: Dagger's MembersInjector fills their @Inject members from the
 * enclosing component.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import dagger.Binds;
import com.ralvalix.pegasus.ui.emergency.EmergencyActivity;

import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the Emergency screen: EmergencyActivity.
 */
@Module
public abstract class EmergencyScreenModule {
    @Provides
    @IntoMap
    @ClassKey(EmergencyActivity.class)
    static AsyncResult<?> emergencyActivity(MembersInjector<EmergencyActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(EmergencyContactsFragment.class)
    static AsyncResult<?> emergencyContactsFragment(MembersInjector<EmergencyContactsFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Binds
    @IntoMap
    @ClassKey(EmergencyViewModel.class)
    abstract ViewModel emergencyViewModel(EmergencyViewModel viewModel);
}
