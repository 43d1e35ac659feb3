/*
 * Dagger members injector for BaseApplication. injectMembers does nothing, and the static
 * injectLifecycleTracker writes the given tracker straight into the application's lifecycleTracker
 * field.
 */
package unnamed;

import com.ralvalix.pegasus.BaseApplication;
import com.mivitra.lib.library.LifecycleTracker;

import dagger.MembersInjector;

public final class BaseApplicationMembersInjector implements MembersInjector<BaseApplication> {
    @Override
    public void injectMembers(BaseApplication baseApplication) {
    }

    public static void injectLifecycleTracker(BaseApplication baseApplication, LifecycleTracker lifecycleTracker) {
        baseApplication.lifecycleTracker = lifecycleTracker;
    }
}
