/*
 * Reads the place and its kind from the PlaceDetail activity's launch intent so Dagger can inject
 * them into that screen.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.ralvalix.pegasus.ui.places.detail.PlaceDetailActivity;

import dagger.Module;
import dagger.Provides;

/**
 * The PlaceDetail screen's values, from the extras PlaceDetailActivity.newIntent puts: "pickup"
 * (null when absent), "searchType".
 */
@Module
public abstract class PlaceDetailModule {

    @Provides
    @Nullable
    static BookingLocation providePlace(PlaceDetailActivity activity) {
        return (BookingLocation) activity.getIntent().getSerializableExtra("pickup");
    }

    @Provides
    static BookingLocation.PlaceKind providePlaceKind(PlaceDetailActivity activity) {
        // This method is not @Nullable, so Dagger throws NullPointerException when the
        // "searchType" extra is missing.
        return (BookingLocation.PlaceKind) activity.getIntent().getSerializableExtra("searchType");
    }
}
