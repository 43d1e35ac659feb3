// Stand-in for Stripe Android's ConfirmPaymentIntentParams (not served by any registry): keeps the client secret and the new card, if any.
package com.stripe.android.model;

/**
 * Holds a client secret and optional card params; create leaves params null, the other factory
 * takes them first.
 */
public final class ConfirmPaymentIntentParams {
    private final String clientSecret;
    private final PaymentMethodCreateParams paymentMethodCreateParams;

    private ConfirmPaymentIntentParams(String clientSecret, PaymentMethodCreateParams paymentMethodCreateParams) {
        this.clientSecret = clientSecret;
        this.paymentMethodCreateParams = paymentMethodCreateParams;
    }

    public static ConfirmPaymentIntentParams create(String clientSecret) {
        return new ConfirmPaymentIntentParams(clientSecret, null);
    }

    public static ConfirmPaymentIntentParams createWithPaymentMethodCreateParams(
            PaymentMethodCreateParams paymentMethodCreateParams, String clientSecret) {
        return new ConfirmPaymentIntentParams(clientSecret, paymentMethodCreateParams);
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public PaymentMethodCreateParams getPaymentMethodCreateParams() {
        return paymentMethodCreateParams;
    }
}
