/*
 * Registers the TransactionHistory screen's injectors and ViewModel in class-keyed multibinding
 * maps. The activity key maps directly to the subcomponent factory. The fragment key maps to a
 * wrapper that builds a TransactionHistorySubcomponent from the fragment's host activity and hands
 * back that subcomponent's inject method. This is how the fragment reads the same intent extras as
 * its activity without the values being passed by hand.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

import com.ralvalix.pegasus.ui.wallet.transaction_history.TransactionHistoryActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the TransactionHistory screen:
 * TransactionHistoryActivity, TransactionHistoryFragment, TransactionHistoryViewModel.
 */
@Module(subcomponents = TransactionHistorySubcomponent.class)
public abstract class TransactionHistoryScreenModule {
    @Binds
    @IntoMap
    @ClassKey(TransactionHistoryActivity.class)
    abstract AsyncResult.Factory<?> transactionHistoryActivity(TransactionHistorySubcomponent.Factory factory);

    /** The fragment gets the values of its host TransactionHistoryActivity's intent. */
    @Provides
    @IntoMap
    @ClassKey(TransactionHistoryFragment.class)
    static AsyncResult.Factory<?> transactionHistoryFragment(TransactionHistorySubcomponent.Factory factory) {
        // The fragment must be attached, or requireActivity throws, and its host must be a
        // TransactionHistoryActivity, or the cast fails.
        return (AsyncResult.Factory<TransactionHistoryFragment>) fragment -> {
            // A new subcomponent is built per fragment injection; the cast exposes
            // inject(TransactionHistoryFragment).
            TransactionHistorySubcomponent component = (TransactionHistorySubcomponent) factory.create((TransactionHistoryActivity) fragment.requireActivity());
            return component::inject;
        };
    }

    /**
     * Lets ViewModelFactory find TransactionHistoryViewModel under its class key.
     */
    @Binds
    @IntoMap
    @ClassKey(TransactionHistoryViewModel.class)
    abstract ViewModel transactionHistoryViewModel(TransactionHistoryViewModel viewModel);
}
