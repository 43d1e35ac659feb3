/*
 * Adds two class-keyed Dagger map entries. DeepLinkReceiveActivity's members injector is wrapped
 * by DispatchingInjector.wrap so it can be looked up by the activity's class. DeepLinkViewModel is
 * bound into the ViewModel map under its own class.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import dagger.Binds;
import com.ralvalix.pegasus.ui.home.DeepLinkReceiveActivity;

import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the DeepLinkReceive screen:
 * DeepLinkReceiveActivity.
 */
@Module
public abstract class DeepLinkReceiveScreenModule {
    @Provides
    @IntoMap
    @ClassKey(DeepLinkReceiveActivity.class)
    static AsyncResult<?> deepLinkReceiveActivity(MembersInjector<DeepLinkReceiveActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Binds
    @IntoMap
    @ClassKey(DeepLinkViewModel.class)
    abstract ViewModel deepLinkViewModel(DeepLinkViewModel viewModel);
}
