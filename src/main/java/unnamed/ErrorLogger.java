/*
 * Reports each error passed to it by printing the stack trace, through one shared singleton
 * instance.
 */
package unnamed;

import io.reactivex.functions.Consumer;

public final class ErrorLogger implements Consumer<Throwable> {
    public static final ErrorLogger INSTANCE = new ErrorLogger();

    @Override
    public final void accept(final Throwable throwable) {
        throwable.printStackTrace();
    }
}
