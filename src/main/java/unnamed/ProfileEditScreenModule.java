/*
 * Registers the ProfileEdit activity, EditProfileFragment and view model in Dagger's class-keyed
 * maps. The activity and fragment entries both use ProfileEditSubcomponent, so both see the mode
 * read from the activity's intent.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

import com.ralvalix.pegasus.ui.profile.edit.ProfileEditActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the ProfileEdit screen:
 * ProfileEditActivity, EditProfileFragment,
 * ProfileEditViewModel.
 */
@Module(subcomponents = ProfileEditSubcomponent.class)
public abstract class ProfileEditScreenModule {
    @Binds
    @IntoMap
    @ClassKey(ProfileEditActivity.class)
    abstract AsyncResult.Factory<?> profileEditActivity(ProfileEditSubcomponent.Factory factory);

    /** The fragment gets the values of its host ProfileEditActivity's intent. */
    @Provides
    @IntoMap
    @ClassKey(EditProfileFragment.class)
    static AsyncResult.Factory<?> editProfileFragment(ProfileEditSubcomponent.Factory factory) {
        // Each fragment injection builds its own subcomponent from the host activity.
        // requireActivity throws if the fragment is detached, and the cast fails if another
        // activity hosts it.
        return (AsyncResult.Factory<EditProfileFragment>) fragment -> {
            ProfileEditSubcomponent component = (ProfileEditSubcomponent) factory.create((ProfileEditActivity) fragment.requireActivity());
            // The component's inject method for the fragment is returned as the injector.
            return component::inject;
        };
    }

    @Binds
    @IntoMap
    @ClassKey(ProfileEditViewModel.class)
    abstract ViewModel profileEditViewModel(ProfileEditViewModel viewModel);
}
