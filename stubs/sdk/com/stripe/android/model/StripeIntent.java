// Stand-in for Stripe Android's StripeIntent (not served by any registry): what a PaymentIntent and a SetupIntent share.
package com.stripe.android.model;

public interface StripeIntent {
    /**
     * This stub lacks the SDK's RequiresCapture status.
     */
    enum Status {
        Canceled,
        Processing,
        RequiresAction,
        RequiresConfirmation,
        RequiresPaymentMethod,
        Succeeded
    }

    String getId();

    String getClientSecret();

    Status getStatus();
}
