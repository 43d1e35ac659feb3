/*
 * Provides the nullable BookingInfo that PromoSubcomponent injects, read from the activity's
 * intent on each request; an extra of another type fails the cast.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.ralvalix.pegasus.ui.promo.PromoActivity;

import dagger.Module;
import dagger.Provides;

/**
 * The Promo screen's values, from the extras PromoActivity.newIntent puts: "bookingInfo" (null
 * when absent).
 */
@Module
public abstract class PromoModule {

    @Provides
    @Nullable
    static BookingInfo provideBookingInfo(PromoActivity activity) {
        return (BookingInfo) activity.getIntent().getSerializableExtra("bookingInfo");
    }
}
