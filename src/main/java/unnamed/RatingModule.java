/*
 * Provides the nullable RatingPresenter that RatingSubcomponent injects, read from the intent on
 * each request; an extra of another type fails the cast.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.ralvalix.pegasus.ui.rating.RatingActivity;

import dagger.Module;
import dagger.Provides;

/**
 * The Rating screen's values, from the extras the receipt and payment-completed screens put:
 * "MODEL" (null when absent).
 */
@Module
public abstract class RatingModule {

    @Provides
    @Nullable
    static RatingPresenter provideRating(RatingActivity activity) {
        return (RatingPresenter) activity.getIntent().getSerializableExtra("MODEL");
    }
}
