/*
 * The Factory, created with the activity, yields a subcomponent that injects the activity and,
 * through the two extra methods, each fragment. PaymentCompletedScreenModule calls these with a
 * new subcomponent for every fragment.
 */
package unnamed;

import com.ralvalix.pegasus.ui.payment_completed.PaymentCompletedActivity;

import dagger.Subcomponent;

/**
 * Injects PaymentCompletedActivity and its PaymentCompletedFragment and PaymentCompletedFragment2
 * with the payment data of the activity's intent (PaymentCompletedModule).
 */
@Subcomponent(modules = PaymentCompletedModule.class)
public interface PaymentCompletedSubcomponent extends AsyncResult<PaymentCompletedActivity> {

    void inject(PaymentCompletedFragment fragment);

    void inject(PaymentCompletedFragment2 fragment);

    @Subcomponent.Factory
    interface Factory extends AsyncResult.Factory<PaymentCompletedActivity> {
    }
}
