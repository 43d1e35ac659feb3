/*
 * Rx error consumer that prints each throwable's stack trace, exposed through one static instance.
 */
package unnamed;

import io.reactivex.functions.Consumer;

public final class ExceptionLogger implements Consumer<Throwable> {
    public static final ExceptionLogger instance = new ExceptionLogger();

    @Override
    public final void accept(Throwable t) {
        t.printStackTrace();
    }
}
