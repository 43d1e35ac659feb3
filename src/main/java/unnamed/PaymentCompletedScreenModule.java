/*
 * Registers the PaymentCompleted screen in Dagger's class-keyed maps. The activity entry is the
 * subcomponent factory itself. Each fragment entry wraps that same factory in a lambda that builds
 * a subcomponent from the host activity, so both fragments see the same intent's payment. The view
 * model is bound by class for ViewModelFactory.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

import com.ralvalix.pegasus.ui.payment_completed.PaymentCompletedActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * What DispatchingInjector and ViewModelFactory need for the PaymentCompleted screen:
 * PaymentCompletedActivity, PaymentCompletedFragment, PaymentCompletedFragment2,
 * PaymentCompletedViewModel.
 */
@Module(subcomponents = PaymentCompletedSubcomponent.class)
public abstract class PaymentCompletedScreenModule {
    /**
     * Each activity instance gets its own subcomponent from this factory.
     */
    @Binds
    @IntoMap
    @ClassKey(PaymentCompletedActivity.class)
    abstract AsyncResult.Factory<?> paymentCompletedActivity(PaymentCompletedSubcomponent.Factory factory);

    /** The fragment gets the values of its host PaymentCompletedActivity's intent. */
    @Provides
    @IntoMap
    @ClassKey(PaymentCompletedFragment.class)
    static AsyncResult.Factory<?> paymentCompletedFragment(PaymentCompletedSubcomponent.Factory factory) {
        return (AsyncResult.Factory<PaymentCompletedFragment>) fragment -> {
            // A new subcomponent is built for each fragment injection. A detached fragment throws
            // IllegalStateException, and a host other than PaymentCompletedActivity throws
            // ClassCastException.
            PaymentCompletedSubcomponent component = (PaymentCompletedSubcomponent) factory.create((PaymentCompletedActivity) fragment.requireActivity());
            // Picks the inject overload for PaymentCompletedFragment.
            return component::inject;
        };
    }

    /** The fragment gets the values of its host PaymentCompletedActivity's intent. */
    @Provides
    @IntoMap
    @ClassKey(PaymentCompletedFragment2.class)
    static AsyncResult.Factory<?> paymentCompletedFragment2(PaymentCompletedSubcomponent.Factory factory) {
        return (AsyncResult.Factory<PaymentCompletedFragment2>) fragment -> {
            // Follows the same pattern as the first fragment. The map is keyed by class, so the
            // second fragment needs its own entry, and its reference resolves to the
            // PaymentCompletedFragment2 overload.
            PaymentCompletedSubcomponent component = (PaymentCompletedSubcomponent) factory.create((PaymentCompletedActivity) fragment.requireActivity());
            return component::inject;
        };
    }

    @Binds
    @IntoMap
    @ClassKey(PaymentCompletedViewModel.class)
    abstract ViewModel paymentCompletedViewModel(PaymentCompletedViewModel viewModel);
}
