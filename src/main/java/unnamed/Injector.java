/*
 * Injects a service through its Application cast to ResultLoader; any other Application type fails
 * that cast with ClassCastException.
 */
package unnamed;

import android.app.Service;

/**
 * Injects a service from its application's injector (call in onCreate).
 */
public final class Injector {

    private Injector() {
    }

    public static void inject(Service service) {
        ((ResultLoader) service.getApplication()).loadResult().inject(service);
    }
}
