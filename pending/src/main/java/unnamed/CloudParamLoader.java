/*
 * Loads cached cloud parameters when run. It reads the stored content string from the manager's
 * shared preferences and returns at once if that string is empty; otherwise it hands the string to
 * the manager's parser. If parsing throws, it prints the trace and blanks the stored string with a
 * synchronous commit, so later runs return early instead of failing again.
 */
package unnamed;

import android.content.SharedPreferences;
import android.text.TextUtils;

public final class CloudParamLoader
        implements Runnable {
    @Override
    public final void run() {
        String s = AppContextHolder.getContext().getSharedPreferences(CloudParamManager.getPreferencesName(), 0).getString("halley_cloud_param_content", "");
        if (TextUtils.isEmpty(s)) {
            return;
        }
        try {
            cloudConfig.parser.parse(s);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // drop the stored content that could not be parsed
            SharedPreferences.Editor editor = AppContextHolder.getContext().getSharedPreferences(CloudParamManager.getPreferencesName(), 0).edit();
            editor.putString("halley_cloud_param_content", "");
            editor.commit();
            return;
        }
    }

    public CloudParamLoader(CloudParamManager manager) {
        cloudConfig = manager;
    }

    public CloudParamManager cloudConfig;
}
