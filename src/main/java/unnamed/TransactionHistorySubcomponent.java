/*
 * Defines the scope built per TransactionHistoryActivity by its factory. The same subcomponent
 * type injects both that activity and, through the extra inject method, its fragment, so both get
 * the value read from the one intent.
 */
package unnamed;

import com.ralvalix.pegasus.ui.wallet.transaction_history.TransactionHistoryActivity;

import dagger.Subcomponent;

/**
 * Injects TransactionHistoryActivity and its TransactionHistoryFragment with whether top-up is
 * shown of the activity's intent (TransactionHistoryModule).
 */
@Subcomponent(modules = TransactionHistoryModule.class)
public interface TransactionHistorySubcomponent extends AsyncResult<TransactionHistoryActivity> {

    void inject(TransactionHistoryFragment fragment);

    @Subcomponent.Factory
    interface Factory extends AsyncResult.Factory<TransactionHistoryActivity> {
    }
}
