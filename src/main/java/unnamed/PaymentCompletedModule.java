/*
 * Gives Dagger the payment data by reading the activity's intent on every request, with no
 * caching.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.ralvalix.pegasus.ui.payment_completed.PaymentCompletedActivity;

import dagger.Module;
import dagger.Provides;

/**
 * The PaymentCompleted screen's values, from the extras PaymentCompletedActivity.createIntent
 * puts: "payment" (null when absent).
 */
@Module
public abstract class PaymentCompletedModule {

    @Provides
    @Nullable
    static PaymentCompletedActivity.PaymentCompletedData providePayment(PaymentCompletedActivity activity) {
        // An extra of another class makes this cast throw ClassCastException.
        return (PaymentCompletedActivity.PaymentCompletedData) activity.getIntent().getSerializableExtra("payment");
    }
}
