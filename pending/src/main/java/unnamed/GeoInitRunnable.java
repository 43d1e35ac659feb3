/*
 * Initializes the session, then calls start with the session's stored argument and options,
 * discarding any Throwable.
 */
package unnamed;

public final class GeoInitRunnable implements Runnable{
    @Override
    public final void run() {
        try {

            GeoSession.initialize();
            GeoStartup.start(GeoSession.getStartArgument(), GeoSession.getStartOptions());
        } catch (Throwable unused) {
        }
    }
}
