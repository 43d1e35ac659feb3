/*
 * Rx error consumer for the 600 ms move-debounce timer that only prints the throwable's stack
 * trace, with no recovery or rethrow.
 */
package unnamed;

import io.reactivex.functions.Consumer;

public final class CameraUpdateErrorLogger implements Consumer<Throwable> {
    public static final CameraUpdateErrorLogger INSTANCE = new CameraUpdateErrorLogger();


    private CameraUpdateErrorLogger() {
    }

    @Override
    public final void accept(Throwable it) {
        it.printStackTrace();
    }

}
