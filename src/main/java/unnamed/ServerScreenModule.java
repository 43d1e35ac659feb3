/*
 * Dagger module adding class-keyed map entries for the server screen: wrapped member injectors for
 * ServerActivity and ServerFragment, and BonusDialog bound as a ViewModel under its own class.
 * ServerFragment declares BonusDialog as its view model type, which this binding pairs with.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import dagger.Binds;
import com.ralvalix.pegasus.ui.server.ServerActivity;

import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the Server screen: ServerActivity.
 */
@Module
public abstract class ServerScreenModule {
    @Provides
    @IntoMap
    @ClassKey(ServerActivity.class)
    static AsyncResult<?> serverActivity(MembersInjector<ServerActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(ServerFragment.class)
    static AsyncResult<?> serverFragment(MembersInjector<ServerFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Binds
    @IntoMap
    @ClassKey(BonusDialog.class)
    abstract ViewModel bonusDialog(BonusDialog viewModel);
}
