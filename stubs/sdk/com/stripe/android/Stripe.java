// Stand-in for Stripe Android's Stripe (not served by any registry): a payment service that contacts no network. A confirmation comes back to the host's onActivityResult as the SDK's does; the result is worked out from the card given: a bad card is refused, anything else fails for want of a connection, and nothing succeeds unless a test calls setConfirmationSucceedsForTests(true).
package com.stripe.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.ConfirmSetupIntentParams;
import com.stripe.android.model.PaymentIntent;
import com.stripe.android.model.PaymentMethodCreateParams;
import com.stripe.android.model.SetupIntent;
import com.stripe.android.model.StripeIntent;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public final class Stripe {
    public static final int PAYMENT_REQUEST_CODE = 50000;
    public static final int SETUP_REQUEST_CODE = 50001;
    private static final String EXTRA_CLIENT_SECRET = "com.stripe.android.client_secret";

    public static AppInfo appInfo;

    private static volatile boolean succeedsForTests;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, PaymentMethodCreateParams> pending = new HashMap<>();

    public Stripe(android.content.Context context, String publishableKey) {
        if (publishableKey == null || publishableKey.trim().isEmpty()) {
            throw new IllegalArgumentException("Invalid Publishable Key: You must use a valid Stripe API key to make a Stripe API request.");
        }
        if (publishableKey.startsWith("sk_")) {
            throw new IllegalArgumentException("Invalid Publishable Key: You are using a secret key instead of a publishable one.");
        }
    }

    // Stand-in only, for tests: whether confirmations succeed (false by default).
    public static void setConfirmationSucceedsForTests(boolean succeeds) {
        succeedsForTests = succeeds;
    }

    public void confirmPayment(Fragment fragment, ConfirmPaymentIntentParams params) {
        start(params.getClientSecret(), params.getPaymentMethodCreateParams(), PAYMENT_REQUEST_CODE, fragment, null);
    }

    public void confirmPayment(Activity activity, ConfirmPaymentIntentParams params) {
        start(params.getClientSecret(), params.getPaymentMethodCreateParams(), PAYMENT_REQUEST_CODE, null, activity);
    }

    public void confirmSetupIntent(Fragment fragment, ConfirmSetupIntentParams params) {
        start(params.getClientSecret(), params.getPaymentMethodCreateParams(), SETUP_REQUEST_CODE, fragment, null);
    }

    public void confirmSetupIntent(Activity activity, ConfirmSetupIntentParams params) {
        start(params.getClientSecret(), params.getPaymentMethodCreateParams(), SETUP_REQUEST_CODE, null, activity);
    }

    public boolean onPaymentResult(int requestCode, Intent data, ApiResultCallback<PaymentIntentResult> callback) {
        String clientSecret = takeClientSecret(PAYMENT_REQUEST_CODE, requestCode, data);
        if (clientSecret == null) return false;
        String refusal = refusal(clientSecret);
        handler.post(() -> {
            // The test switch wins over a refusal, so even a refused card succeeds; without it, a
            // card that passes every check ends in onError, because no API is called.
            if (succeedsForTests) {
                PaymentIntent intent = new PaymentIntent(intentId(clientSecret), clientSecret, StripeIntent.Status.Succeeded);
                callback.onSuccess(new PaymentIntentResult(intent, PaymentIntentResult.OUTCOME_SUCCEEDED, null));
            } else if (refusal != null) {
                PaymentIntent intent = new PaymentIntent(intentId(clientSecret), clientSecret, StripeIntent.Status.RequiresPaymentMethod);
                callback.onSuccess(new PaymentIntentResult(intent, PaymentIntentResult.OUTCOME_FAILED, refusal));
            } else {
                callback.onError(new IOException("Stripe stand-in: no network connection"));
            }
        });
        return true;
    }

    public boolean onSetupResult(int requestCode, Intent data, ApiResultCallback<SetupIntentResult> callback) {
        String clientSecret = takeClientSecret(SETUP_REQUEST_CODE, requestCode, data);
        if (clientSecret == null) return false;
        String refusal = refusal(clientSecret);
        handler.post(() -> {
            if (succeedsForTests) {
                SetupIntent intent = new SetupIntent(intentId(clientSecret), clientSecret, StripeIntent.Status.Succeeded);
                callback.onSuccess(new SetupIntentResult(intent, SetupIntentResult.OUTCOME_SUCCEEDED, null));
            } else if (refusal != null) {
                SetupIntent intent = new SetupIntent(intentId(clientSecret), clientSecret, StripeIntent.Status.RequiresPaymentMethod);
                callback.onSuccess(new SetupIntentResult(intent, SetupIntentResult.OUTCOME_FAILED, refusal));
            } else {
                callback.onError(new IOException("Stripe stand-in: no network connection"));
            }
        });
        return true;
    }

    // The SDK's confirmation screen ends by delivering its result to the host; here that happens
    // on the next turn of the main looper, with no screen.
    private void start(String clientSecret, PaymentMethodCreateParams card, int requestCode, Fragment fragment, Activity activity) {
        synchronized (pending) {
            pending.put(clientSecret, card);
        }
        Intent data = new Intent().putExtra(EXTRA_CLIENT_SECRET, clientSecret);
        handler.post(() -> {
            if (fragment != null) {
                // A fragment that is no longer added drops the result, so no callback ever runs.
                if (fragment.isAdded()) fragment.onActivityResult(requestCode, Activity.RESULT_OK, data);
                return;
            }
            try {
                // Calls the activity's protected onActivityResult directly, as the system would
                // when the SDK's screen returns; a RuntimeException thrown from it is rethrown on
                // the main looper.
                Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                onActivityResult.setAccessible(true);
                onActivityResult.invoke(activity, requestCode, Activity.RESULT_OK, data);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
                throw new IllegalStateException(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * Answers null unless this Stripe started a confirmation with that client secret, so
     * onPaymentResult answers false for any other result; the SDK checks only the request code and
     * that data is present.
     */
    private String takeClientSecret(int expectedCode, int requestCode, Intent data) {
        if (requestCode != expectedCode || data == null) return null;
        String clientSecret = data.getStringExtra(EXTRA_CLIENT_SECRET);
        synchronized (pending) {
            return clientSecret != null && pending.containsKey(clientSecret) ? clientSecret : null;
        }
    }

    // Why the card given for this confirmation would be refused, or null if nothing is wrong with it.
    private String refusal(String clientSecret) {
        PaymentMethodCreateParams params;
        synchronized (pending) {
            params = pending.remove(clientSecret);
        }
        if (params == null || params.getCard() == null) return null;
        PaymentMethodCreateParams.Card card = params.getCard();
        String number = card.getNumber() == null ? "" : card.getNumber().replaceAll("[\\s-]", "");
        // Checked locally in this order, and the first failure wins: 12 to 19 digits once spaces
        // and dashes are dropped, plus the Luhn check; month 1 to 12; a date not past; a CVC of 3
        // or 4 digits. A two-digit year such as 27 counts as 2027.
        if (!number.matches("\\d{12,19}") || !passesLuhn(number)) return "Your card number is incorrect.";
        Integer month = card.getExpiryMonth();
        Integer year = card.getExpiryYear();
        if (month == null || year == null || month < 1 || month > 12) return "Your card's expiration date is incorrect.";
        int fullYear = year < 100 ? 2000 + year : year;
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        int thisMonth = now.get(Calendar.MONTH) + 1;
        if (fullYear < thisYear || (fullYear == thisYear && month < thisMonth)) return "Your card has expired.";
        if (card.getCvc() == null || !card.getCvc().matches("\\d{3,4}")) return "Your card's security code is incorrect.";
        return null;
    }

    private static boolean passesLuhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) digit -= 9;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    // A client secret reads "<intent id>_secret_<secret>".
    private static String intentId(String clientSecret) {
        int cut = clientSecret.indexOf("_secret_");
        return cut > 0 ? clientSecret.substring(0, cut) : clientSecret;
    }

    public static final class AppInfo {
        private AppInfo() {
        }
    }
}
