/*
 * Shared error consumer for the repeating poll subscription; it prints the stack trace of each
 * error it receives.
 */
package unnamed;

import io.reactivex.functions.Consumer;

public final class ResetTimerErrorHandler implements Consumer<Throwable> {
    public static final ResetTimerErrorHandler INSTANCE = new ResetTimerErrorHandler();

    public final void accept(Throwable throwable) {
        throwable.printStackTrace();
    }
}
