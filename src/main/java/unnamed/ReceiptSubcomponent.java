package unnamed;

import com.ralvalix.pegasus.ui.receipt.ReceiptActivity;

import dagger.Subcomponent;

/**
 * Injects ReceiptActivity and its delivery receipt fragment with the booking of the activity's
 * intent (ReceiptModule).
 */
@Subcomponent(modules = ReceiptModule.class)
public interface ReceiptSubcomponent extends AsyncResult<ReceiptActivity> {

    void inject(ReceiptDeliveryDetailFragment fragment);

    @Subcomponent.Factory
    interface Factory extends AsyncResult.Factory<ReceiptActivity> {
    }
}
