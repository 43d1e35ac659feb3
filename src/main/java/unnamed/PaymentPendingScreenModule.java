/*
 * Registers the PaymentPending activity, fragment and view model in Dagger's class-keyed maps. The
 * activity and fragment entries both go through PaymentPendingSubcomponent, so both receive values
 * read from the same activity intent.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

import com.ralvalix.pegasus.ui.payment_pending.PaymentPendingActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the PaymentPending screen:
 * PaymentPendingActivity, PaymentPendingFragment.
 */
@Module(subcomponents = PaymentPendingSubcomponent.class)
public abstract class PaymentPendingScreenModule {
    @Binds
    @IntoMap
    @ClassKey(PaymentPendingActivity.class)
    abstract AsyncResult.Factory<?> paymentPendingActivity(PaymentPendingSubcomponent.Factory factory);

    /** The fragment gets the values of its host PaymentPendingActivity's intent. */
    @Provides
    @IntoMap
    @ClassKey(PaymentPendingFragment.class)
    static AsyncResult.Factory<?> paymentPendingFragment(PaymentPendingSubcomponent.Factory factory) {
        // Each fragment injection builds a fresh subcomponent from the host activity.
        // requireActivity throws if the fragment is not attached, and the cast fails if another
        // activity hosts it.
        return (AsyncResult.Factory<PaymentPendingFragment>) fragment -> {
            PaymentPendingSubcomponent component = (PaymentPendingSubcomponent) factory.create((PaymentPendingActivity) fragment.requireActivity());
            // The component's fragment inject method, as a method reference, is the injector
            // handed back.
            return component::inject;
        };
    }

    @Binds
    @IntoMap
    @ClassKey(PaymentPendingViewModel.class)
    abstract ViewModel paymentPendingViewModel(PaymentPendingViewModel viewModel);
}
