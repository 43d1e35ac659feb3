/*
 * Registers the receipt screen's injectors and view model in Dagger's class-keyed maps. The
 * activity's entry is the subcomponent factory itself. Each fragment's entry is a factory that
 * builds a ReceiptSubcomponent from the fragment's host activity and returns that component's
 * inject method, so fragments get the booking read from the activity's intent.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

import com.ralvalix.pegasus.ui.receipt.ReceiptActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the Receipt screen: ReceiptActivity,
 * FoodReceiptFragment, ReceiptDeliveryDetailFragment, ReceiptFragment, ReceiptViewModel.
 */
@Module(subcomponents = ReceiptSubcomponent.class)
public abstract class ReceiptScreenModule {
    @Binds
    @IntoMap
    @ClassKey(ReceiptActivity.class)
    abstract AsyncResult.Factory<?> receiptActivity(ReceiptSubcomponent.Factory factory);

    /** The fragment gets the values of its host ReceiptActivity's intent. */
    @Provides
    @IntoMap
    @ClassKey(FoodReceiptFragment.class)
    static AsyncResult.Factory<?> foodReceiptFragment(ReceiptSubcomponent.Factory factory) {
        return (AsyncResult.Factory<FoodReceiptFragment>) fragment -> {
            // requireActivity throws when the fragment is not attached, and the cast fails when
            // the host is not a ReceiptActivity. These fragments can therefore only be injected
            // while attached to that activity, and each injection builds a new subcomponent.
            ReceiptSubcomponent component = (ReceiptSubcomponent) factory.create((ReceiptActivity) fragment.requireActivity());
            return component::inject;
        };
    }

    /** The fragment gets the values of its host ReceiptActivity's intent. */
    @Provides
    @IntoMap
    @ClassKey(ReceiptDeliveryDetailFragment.class)
    static AsyncResult.Factory<?> receiptDeliveryDetailFragment(ReceiptSubcomponent.Factory factory) {
        return (AsyncResult.Factory<ReceiptDeliveryDetailFragment>) fragment -> {
            ReceiptSubcomponent component = (ReceiptSubcomponent) factory.create((ReceiptActivity) fragment.requireActivity());
            return component::inject;
        };
    }

    /** The fragment gets the values of its host ReceiptActivity's intent. */
    @Provides
    @IntoMap
    @ClassKey(ReceiptFragment.class)
    static AsyncResult.Factory<?> receiptFragment(ReceiptSubcomponent.Factory factory) {
        return (AsyncResult.Factory<ReceiptFragment>) fragment -> {
            ReceiptSubcomponent component = (ReceiptSubcomponent) factory.create((ReceiptActivity) fragment.requireActivity());
            return component::inject;
        };
    }

    /**
     * ReceiptViewModel is bound into the view-model map under its class key, with the instance
     * supplied by its own injectable constructor.
     */
    @Binds
    @IntoMap
    @ClassKey(ReceiptViewModel.class)
    abstract ViewModel receiptViewModel(ReceiptViewModel viewModel);
}
