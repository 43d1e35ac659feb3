/*
 * Installs CalendarSubcomponent and adds two class-keyed injector entries, both made from its
 * Factory. The activity and its fragment are therefore injected from the same CalendarModule
 * bindings.
 */
package unnamed;

import com.ralvalix.pegasus.ui.intercity.calendar.CalendarActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the Calendar screen: CalendarActivity,
 * CalendarFragment.
 */
@Module(subcomponents = CalendarSubcomponent.class)
public abstract class CalendarScreenModule {
    @Binds
    @IntoMap
    @ClassKey(CalendarActivity.class)
    abstract AsyncResult.Factory<?> calendarActivity(CalendarSubcomponent.Factory factory);

    /** The fragment gets the values of its host CalendarActivity's intent. */
    @Provides
    @IntoMap
    @ClassKey(CalendarFragment.class)
    static AsyncResult.Factory<?> calendarFragment(CalendarSubcomponent.Factory factory) {
        return (AsyncResult.Factory<CalendarFragment>) fragment -> {
            // A new subcomponent is built from the host for each fragment injection; a detached
            // fragment or a different host throws here.
            CalendarSubcomponent component = (CalendarSubcomponent) factory.create((CalendarActivity) fragment.requireActivity());
            return component::inject;
        };
    }
}
