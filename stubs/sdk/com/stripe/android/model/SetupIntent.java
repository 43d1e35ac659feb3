// Stand-in for Stripe Android's SetupIntent (not served by any registry): keeps the values it is given.
package com.stripe.android.model;

public final class SetupIntent implements StripeIntent {
    private final String id;
    private final String clientSecret;
    private final Status status;

    public SetupIntent(String id, String clientSecret, Status status) {
        this.id = id;
        this.clientSecret = clientSecret;
        this.status = status;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getClientSecret() {
        return clientSecret;
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
