// Stand-in for Stripe Android's ApiResultCallback (not served by any registry).
package com.stripe.android;

public interface ApiResultCallback<ResultType> {
    void onSuccess(ResultType result);

    void onError(Exception e);
}
