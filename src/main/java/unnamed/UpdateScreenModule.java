/*
 * Registers the Update screen's injectors and its ViewModel in class-keyed multibinding maps. The
 * activity key maps to the subcomponent factory itself. InjectableFragment gets a wrapper that
 * builds an UpdateSubcomponent from its host activity and returns that subcomponent's inject
 * method. This gives the fragment the same intent values as the activity.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

import com.ralvalix.pegasus.ui.update.UpdateActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the Update screen: UpdateActivity,
 * InjectableFragment, UpdateViewModel.
 */
@Module(subcomponents = UpdateSubcomponent.class)
public abstract class UpdateScreenModule {
    @Binds
    @IntoMap
    @ClassKey(UpdateActivity.class)
    abstract AsyncResult.Factory<?> updateActivity(UpdateSubcomponent.Factory factory);

    /** The fragment gets the values of its host UpdateActivity's intent. */
    @Provides
    @IntoMap
    @ClassKey(InjectableFragment.class)
    static AsyncResult.Factory<?> injectableFragment(UpdateSubcomponent.Factory factory) {
        // Works only inside an UpdateActivity: a detached fragment makes requireActivity throw,
        // and another host fails the cast.
        return (AsyncResult.Factory<InjectableFragment>) fragment -> {
            // Builds a subcomponent per injection; the cast reaches inject(InjectableFragment).
            UpdateSubcomponent component = (UpdateSubcomponent) factory.create((UpdateActivity) fragment.requireActivity());
            return component::inject;
        };
    }

    /**
     * Lets ViewModelFactory build UpdateViewModel under its class key.
     */
    @Binds
    @IntoMap
    @ClassKey(UpdateViewModel.class)
    abstract ViewModel updateViewModel(UpdateViewModel viewModel);
}
