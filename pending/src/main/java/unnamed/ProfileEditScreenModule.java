package unnamed;

import com.ralvalix.pegasus.ui.profile.edit.ProfileEditActivity;

import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the ProfileEdit screen:
 * ProfileEditActivity, EditProfileFragment.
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
}
