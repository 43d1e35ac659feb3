/*
 * Dagger module adding three entries to class-keyed maps: wrapped member injectors for
 * SignInActivity and SignInFragment, and SignInViewModel bound as a ViewModel. A screen class with
 * no entry here has none in those maps, and a duplicate key within one component fails the Dagger
 * build.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

import com.ralvalix.pegasus.ui.sign.SignInActivity;

import dagger.Binds;
import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the SignIn screen: SignInActivity,
 * SignInViewModel.
 */
@Module
public abstract class SignInScreenModule {
    @Provides
    @IntoMap
    @ClassKey(SignInActivity.class)
    static AsyncResult<?> signInActivity(MembersInjector<SignInActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Binds
    @IntoMap
    @ClassKey(SignInViewModel.class)
    abstract ViewModel signInViewModel(SignInViewModel viewModel);

    @Provides
    @IntoMap
    @ClassKey(SignInFragment.class)
    static AsyncResult<?> signInFragment(MembersInjector<SignInFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }
}
