/*
 * Error handler for the 600 ms camera-idle timer subscription, which prints the stack trace of any
 * failure it receives.
 */
package unnamed;

import io.reactivex.functions.Consumer;

public final class CameraErrorHandler implements Consumer<Throwable> {
    public static final CameraErrorHandler INSTANCE = new CameraErrorHandler();

    @Override
    public void accept(Throwable it) {
        it.printStackTrace();
    }
}
