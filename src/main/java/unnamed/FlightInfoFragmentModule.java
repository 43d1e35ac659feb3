/*
 * Dagger module adding one class-keyed map entry: the MembersInjector generated for
 * FlightInfoFragment, wrapped by DispatchingInjector.wrap.
 */
package unnamed;

import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector needs for FlightInfoFragment, which no screen's own code hosts.
 */
@Module
public abstract class FlightInfoFragmentModule {
    @Provides
    @IntoMap
    @ClassKey(FlightInfoFragment.class)
    static AsyncResult<?> flightInfoFragment(MembersInjector<FlightInfoFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }
}
