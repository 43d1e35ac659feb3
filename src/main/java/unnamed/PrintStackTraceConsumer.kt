/*
 * Rx error consumer that only prints each throwable's stack trace to standard error.
 */
package unnamed

import io.reactivex.functions.Consumer

object PrintStackTraceConsumer: Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
    }
}
