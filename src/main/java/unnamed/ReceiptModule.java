/*
 * Provides the booking by casting the Serializable extra of the activity's intent, read on every
 * injection. An extra of another type under that key fails the cast.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.ralvalix.pegasus.ui.receipt.ReceiptActivity;

import dagger.Module;
import dagger.Provides;

/**
 * The receipt screen's booking, from the "model" extra its callers put; null when the activity is
 * started without it (DeepLinkReceiveActivity restarts it with no extras).
 */
@Module
public abstract class ReceiptModule {

    @Provides
    @Nullable
    static Booking provideBooking(ReceiptActivity activity) {
        return (Booking) activity.getIntent().getSerializableExtra("model");
    }
}
