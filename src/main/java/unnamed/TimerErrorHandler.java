/*
 * Error handler for the 5 s polling timer subscription, which prints the stack trace of any
 * failure.
 */
package unnamed;

import io.reactivex.functions.Consumer;

public final class TimerErrorHandler implements Consumer<Throwable> {

    public static final TimerErrorHandler INSTANCE = new TimerErrorHandler();

    @Override
    public void accept(Throwable throwable) {
        throwable.printStackTrace();
    }
}
