/*
 * Provides one process-wide task executor that forwards main-thread posting, disk I/O execution
 * and the main-thread check to a replaceable delegate, which starts as a StandardTaskExecutor.
 * getInstance creates the single instance on first use. Each override only calls the same method
 * on mDelegate, so replacing mDelegate redirects all three operations at once.
 */
package unnamed;

import java.util.concurrent.Executor;

public class DelegatingTaskExecutor extends BaseTaskExecutor {
    public static volatile DelegatingTaskExecutor sInstance;
    public BaseTaskExecutor mDefaultTaskExecutor = new StandardTaskExecutor();
    public BaseTaskExecutor mDelegate = this.mDefaultTaskExecutor;

    static {
        new Executor() {
            @Override
            public void execute(Runnable runnable) {
                DelegatingTaskExecutor.getInstance().postToMainThread(runnable);
            }
        };
        new Executor() {
            @Override
            public void execute(Runnable runnable) {
                DelegatingTaskExecutor.getInstance().executeOnDiskIO(runnable);
            }
        };
    }

    /**
     * Double-checked locking: because the field is volatile, the unlocked first read sees a fully
     * built instance, and the second check inside the lock stops two racing threads from each
     * creating one.
     */
    public static DelegatingTaskExecutor getInstance() {
        if (sInstance != null) {
            return sInstance;
        }
        synchronized (DelegatingTaskExecutor.class) {
            if (sInstance == null) {
                sInstance = new DelegatingTaskExecutor();
            }
        }
        return sInstance;
    }

    @Override
    public void executeOnDiskIO(Runnable runnable) {
        this.mDelegate.executeOnDiskIO(runnable);
    }

    @Override
    public void postToMainThread(Runnable runnable) {
        this.mDelegate.postToMainThread(runnable);
    }

    @Override
    public boolean isMainThread() {
        return this.mDelegate.isMainThread();
    }
}
