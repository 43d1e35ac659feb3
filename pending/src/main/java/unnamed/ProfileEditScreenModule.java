package unnamed;

import androidx.lifecycle.ViewModel;

import com.ralvalix.pegasus.ui.profile.edit.ProfileEditActivity;

import dagger.Binds;
import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the ProfileEdit screen:
 * ProfileEditActivity, EditProfileFragment,
 * ProfileEditViewModel.
 */
@Module
public abstract class ProfileEditScreenModule {
    @Provides
    @IntoMap
    @ClassKey(ProfileEditActivity.class)
    static AsyncResult<?> profileEditActivity(MembersInjector<ProfileEditActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(EditProfileFragment.class)
    static AsyncResult<?> editProfileFragment(MembersInjector<EditProfileFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Binds
    @IntoMap
    @ClassKey(ProfileEditViewModel.class)
    abstract ViewModel profileEditViewModel(ProfileEditViewModel viewModel);
}
