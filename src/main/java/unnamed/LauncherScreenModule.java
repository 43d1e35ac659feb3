/*
 * Dagger module adding class-keyed entries to two multibound maps. Member injectors wrapped by
 * DispatchingInjector cover the activity and the fragment, and the ViewModel entry serves the
 * launcher screen's factory.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

import com.ralvalix.pegasus.ui.launch.LauncherActivity;

import dagger.Binds;
import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the Launcher screen: LauncherActivity,
 * LauncherFragment, LauncherViewModel.
 */
@Module
public abstract class LauncherScreenModule {
    @Provides
    @IntoMap
    @ClassKey(LauncherActivity.class)
    static AsyncResult<?> launcherActivity(MembersInjector<LauncherActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(LauncherFragment.class)
    static AsyncResult<?> launcherFragment(MembersInjector<LauncherFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    /**
     * Binds the Dagger-built LauncherViewModel into the ViewModel map under its own class key.
     */
    @Binds
    @IntoMap
    @ClassKey(LauncherViewModel.class)
    abstract ViewModel launcherViewModel(LauncherViewModel viewModel);
}
