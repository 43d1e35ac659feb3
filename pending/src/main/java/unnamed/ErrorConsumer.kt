package unnamed

/**
 * Shared no-op error handler; every throwable, including null, is swallowed.
 */
class ErrorConsumer private constructor() : fb2<Throwable?> {
    override fun accept(throwable: Throwable?) {
        // Errors are ignored.
    }

    companion object {
        @JvmField
        val INSTANCE: ErrorConsumer = ErrorConsumer()
    }
}
