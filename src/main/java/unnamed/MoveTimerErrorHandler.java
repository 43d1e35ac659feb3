/*
 * Shared error consumer for the camera-idle timer subscription; it prints the stack trace of each
 * error it receives.
 */
package unnamed;

import io.reactivex.functions.Consumer;

public final class MoveTimerErrorHandler implements Consumer<Throwable> {
    public static final MoveTimerErrorHandler INSTANCE = new MoveTimerErrorHandler();

    public final void accept(Throwable throwable) {
        throwable.printStackTrace();
    }
}
