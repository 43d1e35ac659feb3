/*
 * Reads the TransactionHistory screen's value from the activity intent each time it is injected,
 * so both the activity and its fragment see the extra as it stands at that moment.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.ralvalix.pegasus.ui.wallet.transaction_history.TransactionHistoryActivity;

import dagger.Module;
import dagger.Provides;

/**
 * The TransactionHistory screen's values, from the extras TransactionHistoryActivity.createIntent
 * puts: "topUpAble" (null when absent).
 */
@Module
public abstract class TransactionHistoryModule {

    @Provides
    @Nullable
    static Boolean provideShowTopUp(TransactionHistoryActivity activity) {
        // The cast throws if the extra holds a non-Boolean. An absent extra gives null, which
        // @Nullable lets through to the injection sites.
        return (Boolean) activity.getIntent().getSerializableExtra("topUpAble");
    }
}
