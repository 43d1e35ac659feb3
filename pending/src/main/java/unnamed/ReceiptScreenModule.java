package unnamed;

import androidx.lifecycle.ViewModel;

import com.ralvalix.pegasus.ui.receipt.ReceiptActivity;

import dagger.Binds;
import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the Receipt screen: ReceiptActivity,
 * FoodReceiptFragment, ReceiptDeliveryDetailFragment, ReceiptFragment, ReceiptViewModel.
 */
@Module
public abstract class ReceiptScreenModule {
    @Provides
    @IntoMap
    @ClassKey(ReceiptActivity.class)
    static AsyncResult<?> receiptActivity(MembersInjector<ReceiptActivity> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(FoodReceiptFragment.class)
    static AsyncResult<?> foodReceiptFragment(MembersInjector<FoodReceiptFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(ReceiptDeliveryDetailFragment.class)
    static AsyncResult<?> receiptDeliveryDetailFragment(MembersInjector<ReceiptDeliveryDetailFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Provides
    @IntoMap
    @ClassKey(ReceiptFragment.class)
    static AsyncResult<?> receiptFragment(MembersInjector<ReceiptFragment> injector) {
        return DispatchingInjector.wrap(injector);
    }

    @Binds
    @IntoMap
    @ClassKey(ReceiptViewModel.class)
    abstract ViewModel receiptViewModel(ReceiptViewModel viewModel);
}
