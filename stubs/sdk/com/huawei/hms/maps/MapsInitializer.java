// Stand-in for the Huawei HMS Map Kit's MapsInitializer (not served by any registry): keeps the API key; there is nothing to load.
package com.huawei.hms.maps;

import android.content.Context;

public final class MapsInitializer {
    private static String apiKey;

    private MapsInitializer() {
    }

    public static void setApiKey(String key) {
        apiKey = key;
    }

    /**
     * Empty here, whereas the SDK prepares Map Kit.
     */
    public static void initialize(Context context) {
    }
}
