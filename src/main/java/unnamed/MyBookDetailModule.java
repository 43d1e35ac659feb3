/*
 * Reads the activity intent at injection time; the plain String and int bindings here leave no
 * room for another unqualified String or int in this subcomponent.
 */
package unnamed;

import com.ralvalix.pegasus.ui.book.detail.MyBookDetailActivity;

import dagger.Module;
import dagger.Provides;

/**
 * The booking detail screen's values, from the extras its callers put: the booking id ("bookId",
 * empty when absent) and where it was opened from ("from", 0 when absent).
 */
@Module
public abstract class MyBookDetailModule {

    @Provides
    static String provideBookId(MyBookDetailActivity activity) {
        String bookId = activity.getIntent().getStringExtra("bookId");
        return bookId != null ? bookId : "";
    }

    @Provides
    static int provideFromSource(MyBookDetailActivity activity) {
        // getIntExtra returns 0 when the extra is missing.
        return activity.getIntent().getIntExtra("from", 0);
    }
}
