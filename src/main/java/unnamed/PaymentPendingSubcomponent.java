/*
 * Dagger subcomponent built per PaymentPending activity; it injects the activity through the
 * AsyncResult type it extends and the fragment through its own method.
 */
package unnamed;

import com.ralvalix.pegasus.ui.payment_pending.PaymentPendingActivity;

import dagger.Subcomponent;

/**
 * Injects PaymentPendingActivity and its PaymentPendingFragment with the outstanding bookings of
 * the activity's intent (PaymentPendingModule).
 */
@Subcomponent(modules = PaymentPendingModule.class)
public interface PaymentPendingSubcomponent extends AsyncResult<PaymentPendingActivity> {

    void inject(PaymentPendingFragment fragment);

    /**
     * Declares nothing itself; Dagger implements the create method inherited from
     * AsyncResult.Factory.
     */
    @Subcomponent.Factory
    interface Factory extends AsyncResult.Factory<PaymentPendingActivity> {
    }
}
