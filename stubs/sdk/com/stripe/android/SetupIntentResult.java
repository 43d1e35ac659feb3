// Stand-in for Stripe Android's SetupIntentResult (not served by any registry): keeps the intent, outcome and failure message it is given.
package com.stripe.android;

import com.stripe.android.model.SetupIntent;

public final class SetupIntentResult {
    // Outcome values as the SDK numbers them.
    public static final int OUTCOME_SUCCEEDED = 1;
    public static final int OUTCOME_FAILED = 2;

    private final SetupIntent intent;
    private final int outcome;
    private final String failureMessage;

    public SetupIntentResult(SetupIntent intent, int outcome, String failureMessage) {
        this.intent = intent;
        this.outcome = outcome;
        this.failureMessage = failureMessage;
    }

    public SetupIntent getIntent() {
        return intent;
    }

    public int getOutcome() {
        return outcome;
    }

    public String getFailureMessage() {
        return failureMessage;
    }
}
