/*
 * Registers MyBookingNowFragment in the injector map by wrapping Dagger's generated
 * MembersInjector. It needs no subcomponent, so it sees only the bindings of the component that
 * installs this module.
 */
package unnamed;

import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector needs for MyBookingNowFragment, which no screen's own code hosts.
 */
@Module
public abstract class MyBookingNowFragmentModule {
    @Provides
    @IntoMap
    @ClassKey(MyBookingNowFragment.class)
    static AsyncResult<?> myBookingNowFragment(MembersInjector<MyBookingNowFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }
}
