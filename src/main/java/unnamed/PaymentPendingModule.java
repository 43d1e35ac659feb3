/*
 * Reads the outstanding bookings out of the PaymentPending activity's launch intent so Dagger can
 * inject them.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.ralvalix.pegasus.ui.payment_pending.PaymentPendingActivity;

import dagger.Module;
import dagger.Provides;

/**
 * The PaymentPending screen's values, from the extras PaymentPendingActivity.newIntent puts:
 * "OutStandingResponse" (null when absent).
 */
@Module
public abstract class PaymentPendingModule {

    @Provides
    @Nullable
    static OutstandingResponse provideOutstanding(PaymentPendingActivity activity) {
        // A value of another Serializable type stored under this key fails the cast.
        return (OutstandingResponse) activity.getIntent().getSerializableExtra("OutStandingResponse");
    }
}
