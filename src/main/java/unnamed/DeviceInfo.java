/*
 * Collects device and app identification strings into static fields. init fills deviceInfo from
 * the model, OS release and SDK level, for example "X1;Android 12,level 31", and then fills
 * appVersion, brand and model. Until init runs, every field holds an empty string. Each Build read
 * falls back when it throws: to the text "null", or for the brand to a null reference.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public final class DeviceInfo {

    public static String deviceInfo = "";

    public static String appVersion = "";


    public static String brand = "";

    public static String model = "";

    /**
     * Can be called more than once; each call rebuilds every field from the current Context and
     * Build values.
     */
    public static void init(Context context) {
        deviceInfo = new StringBuffer()
                .append(getModel())
                .append(";Android ").append(getOsRelease())
                .append(",level ").append(getSdkVersion()).toString();

        appVersion = getAppVersion(context);

        context.getPackageName();
        brand = getBrand();
        model = getModel();

    }

    public static String getModel() {
        try {
            return Build.MODEL;
        } catch (Throwable e) {
        }
        return "null";
    }

    public static String getOsRelease() {
        try {
            return Build.VERSION.RELEASE;
        } catch (Throwable e) {
        }
        return "null";
    }

    public static String getAppVersion(Context context) {
        String packageName = context.getPackageName();
        String version = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            version = packageInfo.versionName;
            int versionCode = packageInfo.versionCode;

            if (version == null || version.trim().length() <= 0) {
                return String.valueOf(versionCode);
            } else {
                // Newlines become spaces and each '|' becomes "%7C", so the result contains no
                // line breaks or pipe characters.
                version = version.trim().replace('\n', ' ').replace('\r', ' ').replace("|", "%7C");
                char[] c = version.toCharArray();
                int dotCount = 0;
                for (int i = 0; i < c.length; i++) {
                    if (c[i] == '.') {
                        dotCount++;
                    }
                }
                // append the version code unless the name already has four parts
                if (dotCount < 3) {
                    version += ("." + versionCode);
                }
            }
        } catch (Throwable e) {
            return "";
        }
        return version;
    }

    public static String getSdkVersion() {
        try {
            return Build.VERSION.SDK;
        } catch (Throwable e) {
        }
        return "null";
    }

    /**
     * Unlike the other getters, this returns a null reference, not the text "null", when reading
     * Build.BRAND throws.
     */
    public static String getBrand() {
        String fr = null;
        try {
            fr = Build.BRAND;
        } catch (Throwable e) {
        }
        return fr;
    }
}
