/*
 * Adds BookingVehicleFragment's entry to the class-keyed injector map, with no subcomponent: the
 * fragment is injected straight from the graph that installs this module.
 */
package unnamed;

import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector needs for BookingVehicleFragment, which no screen's own code hosts.
 */
@Module
public abstract class BookingVehicleFragmentModule {
    @Provides
    @IntoMap
    @ClassKey(BookingVehicleFragment.class)
    static AsyncResult<?> bookingVehicleFragment(MembersInjector<BookingVehicleFragment> injector) {
        // Dagger's generated members injector, wrapped as this class's map entry.
        return DispatchingInjector.wrap(injector);
    }
}
