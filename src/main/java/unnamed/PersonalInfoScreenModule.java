/*
 * These entries need no intent values, so plain members injectors wrapped by DispatchingInjector
 * are enough for the activity and ProfileFragment. The view model is bound as a ViewModel value
 * under its own class.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

import com.ralvalix.pegasus.ui.profile.personal_info.PersonalInfoActivity;

import dagger.Binds;
import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the PersonalInfo screen:
 * PersonalInfoActivity, ProfileFragment,
 * PersonalInfoViewModel.
 */
@Module
public abstract class PersonalInfoScreenModule {
    @Provides
    @IntoMap
    @ClassKey(PersonalInfoActivity.class)
    static AsyncResult<?> personalInfoActivity(MembersInjector<PersonalInfoActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(ProfileFragment.class)
    static AsyncResult<?> profileFragment(MembersInjector<ProfileFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Binds
    @IntoMap
    @ClassKey(PersonalInfoViewModel.class)
    abstract ViewModel personalInfoViewModel(PersonalInfoViewModel viewModel);
}
