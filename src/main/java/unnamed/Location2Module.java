/*
 * Dagger module supplying the booking held in the activity's intent.
 */
package unnamed;

import com.ralvalix.pegasus.ui.location2.Location2Activity;

import dagger.Module;
import dagger.Provides;

/**
 * The stops screen's booking, from the "searchCase" extra Location2Activity's intent builder puts.
 */
@Module
public abstract class Location2Module {

    @Provides
    static BookingRequest provideSearchCase(Location2Activity activity) {
        // A missing extra gives null, and a different Serializable type throws ClassCastException.
        return (BookingRequest) activity.getIntent().getSerializableExtra("searchCase");
    }
}
