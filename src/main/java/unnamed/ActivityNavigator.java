/*
 * An Otto Bus created with ThreadEnforcer.ANY, so posting from any thread is allowed. post then
 * hops to a main-looper Handler, so subscribers always run on the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's event bus. Events posted from other threads (the socket, services) are delivered on the
 * main thread, where the screens subscribe.
 */
@Singleton
public class ActivityNavigator extends Bus {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Inject
    public ActivityNavigator() {
        super(ThreadEnforcer.ANY);
    }

    @Override
    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            // An event posted off the main thread is delivered later, after the current
            // main-thread work, not before post returns.
            mainHandler.post(() -> ActivityNavigator.super.post(event));
        }
    }
}
