/*
 * Registers TransportActivity for DispatchingInjector by wrapping Dagger's MembersInjector. The
 * activity is then injected straight from the enclosing graph, with no subcomponent and no
 * intent-derived values.
 */
package unnamed;

import com.ralvalix.pegasus.ui.transport.TransportActivity;

import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the Transport screen: TransportActivity.
 */
@Module
public abstract class TransportScreenModule {
    @Provides
    @IntoMap
    @ClassKey(TransportActivity.class)
    static AsyncResult<?> transportActivity(MembersInjector<TransportActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }
}
