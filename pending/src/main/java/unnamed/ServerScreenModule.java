package unnamed;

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
}
