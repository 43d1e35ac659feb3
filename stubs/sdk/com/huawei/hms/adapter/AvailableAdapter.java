// Stand-in for Huawei HMS Base's AvailableAdapter (not served by any registry): reports HMS Core as missing, since none is installed here, and a resolution that does not fix it.
package com.huawei.hms.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AvailableAdapter {
    public interface AvailableCallBack {
        void onComplete(int result);
    }

    // Result codes as HMS reports them: 0 success, 1 HMS Core missing, 2 update required.
    private static final int SERVICE_MISSING = 1;
    private static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;

    private final int minVersion;

    public AvailableAdapter(int minVersion) {
        this.minVersion = minVersion;
    }

    /**
     * Answers 1 (missing) on any device and ignores context and minVersion, whereas the SDK checks
     * the installed HMS Core.
     */
    public int isHuaweiMobileServicesAvailable(Context context) {
        return SERVICE_MISSING;
    }

    public boolean isUserResolvableError(int result) {
        return result == SERVICE_MISSING || result == SERVICE_VERSION_UPDATE_REQUIRED;
    }

    public void startResolution(Activity activity, AvailableCallBack callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onComplete(SERVICE_MISSING));
    }
}
