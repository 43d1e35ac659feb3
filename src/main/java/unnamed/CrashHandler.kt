/*
 * Reports each uncaught throwable as a "crash" event and ignores any failure of the report itself.
 * It then always passes the throwable to the wrapped handler, so normal crash handling still runs.
 */
package unnamed

/** Reports an uncaught exception, then hands it on to the handler that was installed before. */
class CrashHandler(private val original: Thread.UncaughtExceptionHandler) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        try {
            ReportManager.reportEvent("crash", throwable)
        } catch (e: Throwable) {
        }
        original.uncaughtException(thread, throwable)
    }
}
