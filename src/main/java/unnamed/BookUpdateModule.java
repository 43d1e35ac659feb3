/*
 * Reads the booking update screen's intent extras when BookUpdateActivity is injected, so the
 * extras must be in the intent by then.
 */
package unnamed;

import com.ralvalix.pegasus.ui.book.update.BookUpdateActivity;

import dagger.Module;
import dagger.Provides;

/**
 * The booking update screen's values, from the extras BookingFragment puts: the booking id
 * ("bookId", empty when absent) and the update type ("type", 0 when absent).
 */
@Module
public abstract class BookUpdateModule {

    @Provides
    static String provideBookId(BookUpdateActivity activity) {
        String bookId = activity.getIntent().getStringExtra("bookId");
        // A missing extra becomes an empty string, because Dagger rejects null from a provider
        // that is not marked nullable.
        return bookId != null ? bookId : "";
    }

    @Provides
    static int provideUpdateType(BookUpdateActivity activity) {
        return activity.getIntent().getIntExtra("type", 0);
    }
}
