/*
 * Provides the Cancel screen's two intent values to CancelSubcomponent. Because they are
 * unqualified, they fill every String or boolean injected there.
 */
package unnamed;

import com.ralvalix.pegasus.ui.book.cancel.CancelActivity;

import dagger.Module;
import dagger.Provides;

/**
 * The Cancel screen's values, from the extras the booking and delivery detail screens put:
 * "bookId" ("" when absent), "isDelivery" (false when absent).
 */
@Module
public abstract class CancelModule {

    @Provides
    static String provideBookId(CancelActivity activity) {
        String value = activity.getIntent().getStringExtra("bookId");
        // Returns an empty string rather than null, so the injected bookId is never null.
        return value != null ? value : "";
    }

    @Provides
    static boolean provideDelivery(CancelActivity activity) {
        return activity.getIntent().getBooleanExtra("isDelivery", false);
    }
}
