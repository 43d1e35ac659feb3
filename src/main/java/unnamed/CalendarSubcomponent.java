package unnamed;

import com.ralvalix.pegasus.ui.intercity.calendar.CalendarActivity;

import dagger.Subcomponent;

/**
 * Injects CalendarActivity and its CalendarFragment with the date of the activity's intent
 * (CalendarModule).
 */
@Subcomponent(modules = CalendarModule.class)
public interface CalendarSubcomponent extends AsyncResult<CalendarActivity> {

    void inject(CalendarFragment fragment);

    @Subcomponent.Factory
    interface Factory extends AsyncResult.Factory<CalendarActivity> {
    }
}
