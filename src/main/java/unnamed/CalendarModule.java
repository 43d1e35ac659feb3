/*
 * Supplies a Date binding to CalendarSubcomponent, read from the activity the subcomponent is
 * created for.
 */
package unnamed;

import com.ralvalix.pegasus.ui.intercity.calendar.CalendarActivity;

import java.util.Date;

import dagger.Module;
import dagger.Provides;

/**
 * The calendar screen's initial date, from the "selectDate" extra CalendarActivity.createIntent
 * puts.
 */
@Module
public abstract class CalendarModule {

    @Provides
    static Date provideInitialDate(CalendarActivity activity) {
        // Null when the extra is absent, and a ClassCastException when it holds another
        // Serializable type.
        return (Date) activity.getIntent().getSerializableExtra("selectDate");
    }
}
