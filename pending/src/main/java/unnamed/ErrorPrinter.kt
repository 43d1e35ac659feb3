package unnamed

/**
 * Logs stream errors so they do not go unhandled.
 */
object ErrorPrinter: fb2<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace();
    }
}
