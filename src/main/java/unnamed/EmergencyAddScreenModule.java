/*
 * Registers injector factories for the add-contact activity and its fragment in class-keyed maps,
 * and binds the contact view model into the view-model map. The activity is injected by the
 * subcomponent factory directly. The fragment builds the same subcomponent on its host activity,
 * so both read the contact from one intent.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import com.ralvalix.pegasus.ui.emergency.add.EmergencyAddActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the EmergencyAdd screen:
 * EmergencyAddActivity, AddEmergencyContactFragment.
 */
@Module(subcomponents = EmergencyAddSubcomponent.class)
public abstract class EmergencyAddScreenModule {
    /**
     * The subcomponent factory itself serves as the activity's injector factory.
     */
    @Binds
    @IntoMap
    @ClassKey(EmergencyAddActivity.class)
    abstract AsyncResult.Factory<?> emergencyAddActivity(EmergencyAddSubcomponent.EmergencyAddSubcomponentFactory factory);

    /** The fragment gets the values of its host EmergencyAddActivity's intent. */
    @Provides
    @IntoMap
    @ClassKey(AddEmergencyContactFragment.class)
    static AsyncResult.Factory<?> addEmergencyContactFragment(EmergencyAddSubcomponent.EmergencyAddSubcomponentFactory factory) {
        // The lambda takes the fragment, builds a subcomponent for its host, and returns that
        // subcomponent's inject as the fragment's injector.
        return (AsyncResult.Factory<AddEmergencyContactFragment>) fragment -> {
            // requireActivity throws if the fragment is not attached yet. The cast throws if the
            // host is any other activity.
            EmergencyAddSubcomponent component = (EmergencyAddSubcomponent) factory.create((EmergencyAddActivity) fragment.requireActivity());
            return component::inject;
        };
    }

    /**
     * Lets ViewModelFactory build EmergencyContactViewModel by class through its injectable
     * constructor.
     */
    @Binds
    @IntoMap
    @ClassKey(EmergencyContactViewModel.class)
    abstract ViewModel emergencyContactViewModel(EmergencyContactViewModel viewModel);
}
