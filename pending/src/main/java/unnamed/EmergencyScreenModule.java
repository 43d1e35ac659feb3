package unnamed;

import com.ralvalix.pegasus.ui.emergency.EmergencyActivity;

import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the Emergency screen: EmergencyActivity.
 */
@Module
public abstract class EmergencyScreenModule {
    @Provides
    @IntoMap
    @ClassKey(EmergencyActivity.class)
    static AsyncResult<?> emergencyActivity(MembersInjector<EmergencyActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }
}
