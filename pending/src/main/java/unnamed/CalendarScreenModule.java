package unnamed;

import com.ralvalix.pegasus.ui.intercity.calendar.CalendarActivity;

import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the Calendar screen: CalendarActivity,
 * CalendarFragment.
 */
@Module
public abstract class CalendarScreenModule {
    @Provides
    @IntoMap
    @ClassKey(CalendarActivity.class)
    static AsyncResult<?> calendarActivity(MembersInjector<CalendarActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(CalendarFragment.class)
    static AsyncResult<?> calendarFragment(MembersInjector<CalendarFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }
}
