/*
 * Dagger module that fills class-keyed multibinding maps for the Profile screen. The activity and
 * fragment entries take Dagger's generated members injectors and pass them through
 * DispatchingInjector.wrap, so neither needs a subcomponent.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

import com.ralvalix.pegasus.ui.profile.ProfileActivity;

import dagger.Binds;
import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the Profile screen: ProfileActivity,
 * ProfileFragment2, ProfileViewModel.
 */
@Module
public abstract class ProfileScreenModule {
    @Provides
    @IntoMap
    @ClassKey(ProfileActivity.class)
    static AsyncResult<?> profileActivity(MembersInjector<ProfileActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(ProfileFragment2.class)
    static AsyncResult<?> profileFragment2(MembersInjector<ProfileFragment2> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Binds
    @IntoMap
    @ClassKey(ProfileViewModel.class)
    abstract ViewModel profileViewModel(ProfileViewModel viewModel);
}
