/*
 * Dagger module that supplies the booking id String for RateDetailActivity from the intent extra
 * named bookId. The static provideBookId forwards to the shared companion instance, which reads
 * the extra. If the extra is absent, the null check throws, so the activity must be started with
 * it.
 */
package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.ralvalix.pegasus.ui.payment_completed.rate_detail_frag.RateDetailActivity;

import dagger.Provides;

@dagger.Module
public abstract class RateDetailModule {
    public static final BookIdProvider companion = new BookIdProvider(null);

    @dagger.Module
    public static final class BookIdProvider {
        public BookIdProvider() {
        }

        public BookIdProvider(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        @Provides
        public final String provideBookId(RateDetailActivity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            String stringExtra = activity.getIntent().getStringExtra("bookId");
            Intrinsics.checkNotNull(stringExtra);
            return stringExtra;
        }
    }

    @Provides
    public static final String provideBookId(RateDetailActivity rateDetailActivity) {
        return companion.provideBookId(rateDetailActivity);
    }
}
