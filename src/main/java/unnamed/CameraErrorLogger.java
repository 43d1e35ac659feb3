/*
 * Rx error consumer for the map fragment's refresh timer that prints each stack trace and lets the
 * stream end.
 */
package unnamed;

import io.reactivex.functions.Consumer;

public final class CameraErrorLogger implements Consumer<Throwable> {
    public static final CameraErrorLogger INSTANCE = new CameraErrorLogger();


    private CameraErrorLogger() {
    }

    @Override
    public final void accept(Throwable e) {
        e.printStackTrace();
    }
}
