/*
 * Exposes a host's Activity and its lifecycle object, with callbacks for creating and saving
 * instance state.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

public interface ActivityHost {

    Activity getActivity();

    Object getLifecycle();

    interface LifecycleCallbacks {

        void onCreate(Bundle savedInstanceState);

        void onSaveInstanceState(Bundle outState);
    }
}
