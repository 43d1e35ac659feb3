/*
 * Finds the injector through the application context, which must implement ResultLoader, and
 * injects the receiver's members; any other application class fails the cast.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;

/**
 * Injects a broadcast receiver from the application's injector (call in onReceive).
 */
public final class ReceiverRegistry {

    private ReceiverRegistry() {
    }

    public static void inject(BroadcastReceiver receiver, Context context) {
        ((ResultLoader) context.getApplicationContext()).loadResult().inject(receiver);
    }
}
