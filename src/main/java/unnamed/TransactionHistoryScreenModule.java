package unnamed;

import androidx.lifecycle.ViewModel;

import com.ralvalix.pegasus.ui.wallet.transaction_history.TransactionHistoryActivity;

import dagger.Binds;
import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the TransactionHistory screen:
 * TransactionHistoryActivity, TransactionHistoryFragment, TransactionHistoryViewModel.
 */
@Module
public abstract class TransactionHistoryScreenModule {
    @Provides
    @IntoMap
    @ClassKey(TransactionHistoryActivity.class)
    static AsyncResult<?> transactionHistoryActivity(MembersInjector<TransactionHistoryActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(TransactionHistoryFragment.class)
    static AsyncResult<?> transactionHistoryFragment(MembersInjector<TransactionHistoryFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Binds
    @IntoMap
    @ClassKey(TransactionHistoryViewModel.class)
    abstract ViewModel transactionHistoryViewModel(TransactionHistoryViewModel viewModel);
}
