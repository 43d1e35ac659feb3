// Stand-in for Stripe Android's PaymentConfiguration (not served by any registry): keeps the publishable key it is initialised with, reachable both as PaymentConfiguration.init/getInstance and as Companion.init/getInstance.
package com.stripe.android;

import android.content.Context;

public final class PaymentConfiguration {
    private static PaymentConfiguration instance;

    private final String publishableKey;

    private PaymentConfiguration(String publishableKey) {
        this.publishableKey = publishableKey;
    }

    public String getPublishableKey() {
        return publishableKey;
    }

    public static void init(Context context, String publishableKey) {
        Companion.init(context, publishableKey);
    }

    public static PaymentConfiguration getInstance(Context context) {
        return Companion.getInstance(context);
    }

    // Kotlin code names the SDK's companion object; from Java it is a class with static members.
    public static final class Companion {
        private Companion() {
        }

        /**
         * Keeps the key only in this static field, whereas the SDK also saves it in shared
         * preferences, so there it survives a process restart.
         */
        public static synchronized void init(Context context, String publishableKey) {
            instance = new PaymentConfiguration(publishableKey);
        }

        public static synchronized PaymentConfiguration getInstance(Context context) {
            if (instance == null) {
                throw new IllegalStateException("PaymentConfiguration was not initialized. Call PaymentConfiguration.init().");
            }
            return instance;
        }
    }
}
