// Stand-in for Stripe Android's PaymentIntentResult (not served by any registry): keeps the intent, outcome and failure message it is given.
package com.stripe.android;

import com.stripe.android.model.PaymentIntent;

public final class PaymentIntentResult {
    // Outcome values as the SDK numbers them.
    public static final int OUTCOME_SUCCEEDED = 1;
    public static final int OUTCOME_FAILED = 2;

    private final PaymentIntent intent;
    private final int outcome;
    private final String failureMessage;

    public PaymentIntentResult(PaymentIntent intent, int outcome, String failureMessage) {
        this.intent = intent;
        this.outcome = outcome;
        this.failureMessage = failureMessage;
    }

    public PaymentIntent getIntent() {
        return intent;
    }

    public int getOutcome() {
        return outcome;
    }

    public String getFailureMessage() {
        return failureMessage;
    }
}
