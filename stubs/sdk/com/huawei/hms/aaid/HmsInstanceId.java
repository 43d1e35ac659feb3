// Stand-in for Huawei HMS Push's HmsInstanceId (not served by any registry): there is no HMS Core here, so no token is ever issued synchronously.
package com.huawei.hms.aaid;

import android.content.Context;

public final class HmsInstanceId {
    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    // As the SDK does when the token is not at hand, answers an empty string (the token would
    // arrive later through the push service, which does not exist here).
    public String getToken(String appId, String scope) {
        return "";
    }
}
