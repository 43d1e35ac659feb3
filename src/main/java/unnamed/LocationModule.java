/*
 * Dagger module reading the location screen's inputs from the activity's intent; both provisions
 * are @Nullable because either extra may be absent.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.ralvalix.pegasus.ui.location.LocationActivity;

import dagger.Module;
import dagger.Provides;

/**
 * The location search screen's values, from the extras LocationActivity.createIntent puts: what is
 * searched ("searchType") and the booking being edited ("searchCase").
 */
@Module
public abstract class LocationModule {

    @Provides
    @Nullable
    static LocationActivity.SearchType provideSearchType(LocationActivity activity) {
        // A missing extra yields null, which @Nullable lets Dagger inject; a value of another
        // Serializable type throws ClassCastException.
        return (LocationActivity.SearchType) activity.getIntent().getSerializableExtra("searchType");
    }

    @Provides
    @Nullable
    static BookingRequest provideSearchCase(LocationActivity activity) {
        return (BookingRequest) activity.getIntent().getSerializableExtra("searchCase");
    }
}
