/*
 * Dagger Factory that returns a new LifecycleTracker on every get call. The shared provider
 * instance sits in a static field of a nested holder class and is created when that class
 * initializes.
 */
package unnamed;

import com.mivitra.lib.library.LifecycleTracker;

import dagger.internal.Factory;

public final class LifecycleTrackerProvider implements Factory<LifecycleTracker> {
  public static LifecycleTrackerProvider getInstance() {
    return LifecycleTrackerProvider.SingletonHolder.getInstance();
  }

  public static LifecycleTracker createLifecycleTracker() {
    return new LifecycleTracker();
  }

  @Override
  public LifecycleTracker get() {
    return createLifecycleTracker();
  }

  public static final class SingletonHolder {
    public static final LifecycleTrackerProvider INSTANCE = new LifecycleTrackerProvider();

    public static LifecycleTrackerProvider getInstance() {
      return INSTANCE;
    }
  }
}
