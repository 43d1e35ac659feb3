// Stand-in for Stripe Android's ConfirmSetupIntentParams (not served by any registry): keeps the client secret and the new card, if any.
package com.stripe.android.model;

/**
 * Holds a client secret and optional card params; createWithoutPaymentMethod leaves them null,
 * create takes them first.
 */
public final class ConfirmSetupIntentParams {
    private final String clientSecret;
    private final PaymentMethodCreateParams paymentMethodCreateParams;

    private ConfirmSetupIntentParams(String clientSecret, PaymentMethodCreateParams paymentMethodCreateParams) {
        this.clientSecret = clientSecret;
        this.paymentMethodCreateParams = paymentMethodCreateParams;
    }

    public static ConfirmSetupIntentParams create(PaymentMethodCreateParams paymentMethodCreateParams, String clientSecret) {
        return new ConfirmSetupIntentParams(clientSecret, paymentMethodCreateParams);
    }

    public static ConfirmSetupIntentParams createWithoutPaymentMethod(String clientSecret) {
        return new ConfirmSetupIntentParams(clientSecret, null);
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public PaymentMethodCreateParams getPaymentMethodCreateParams() {
        return paymentMethodCreateParams;
    }
}
