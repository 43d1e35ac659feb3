/*
 * Adds the About screen to Dagger's class-keyed map multibindings. The activity and fragment
 * member injectors are wrapped by DispatchingInjector.wrap into AsyncResult values, and the view
 * model is bound into the ViewModel map.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import dagger.Binds;
import com.ralvalix.pegasus.ui.about.AboutActivity;

import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the About screen: AboutActivity,
 * AboutFragment.
 */
@Module
public abstract class AboutScreenModule {
    @Provides
    @IntoMap
    @ClassKey(AboutActivity.class)
    static AsyncResult<?> aboutActivity(MembersInjector<AboutActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(AboutFragment.class)
    static AsyncResult<?> aboutFragment(MembersInjector<AboutFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Binds
    @IntoMap
    @ClassKey(AboutViewModel.class)
    abstract ViewModel aboutViewModel(AboutViewModel viewModel);
}
