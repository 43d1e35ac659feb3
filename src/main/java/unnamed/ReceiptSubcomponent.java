/*
 * Builds an injection graph seeded with a ReceiptActivity, which ReceiptModule reads the booking
 * from. A graph built for an activity injects that activity, and the three inject methods let a
 * graph built from a fragment's host fill that fragment.
 */
package unnamed;

import com.ralvalix.pegasus.ui.receipt.ReceiptActivity;

import dagger.Subcomponent;

/**
 * Injects ReceiptActivity and its food, delivery and ride receipt fragments with the booking of the
 * activity's intent (ReceiptModule).
 */
@Subcomponent(modules = ReceiptModule.class)
public interface ReceiptSubcomponent extends AsyncResult<ReceiptActivity> {

    void inject(FoodReceiptFragment fragment);

    void inject(ReceiptDeliveryDetailFragment fragment);

    void inject(ReceiptFragment fragment);

    @Subcomponent.Factory
    interface Factory extends AsyncResult.Factory<ReceiptActivity> {
    }
}
