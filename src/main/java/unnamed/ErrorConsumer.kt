/*
 * A shared RxJava error Consumer that discards every Throwable it receives, null included.
 */
package unnamed

import io.reactivex.functions.Consumer

class ErrorConsumer private constructor() : Consumer<Throwable?> {
    override fun accept(throwable: Throwable?) {
        // Errors are ignored.
    }

    companion object {
        @JvmField
        val INSTANCE: ErrorConsumer = ErrorConsumer()
    }
}
