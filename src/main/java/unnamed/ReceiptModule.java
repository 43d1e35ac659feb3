package unnamed;

import androidx.annotation.Nullable;

import com.ralvalix.pegasus.ui.receipt.ReceiptActivity;

import java.io.Serializable;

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

    /**
     * The ride receipt's Receipt: the callers put only a Booking under "model", which is not a
     * Receipt, so this is the "model" extra when it is one and null otherwise.
     */
    @Provides
    @Nullable
    static Receipt provideReceipt(ReceiptActivity activity) {
        Serializable model = activity.getIntent().getSerializableExtra("model");
        return model instanceof Receipt ? (Receipt) model : null;
    }
}
