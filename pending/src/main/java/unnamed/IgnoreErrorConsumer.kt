/*
 * Error consumer that discards every throwable it receives, including null.
 */
package unnamed

import io.reactivex.functions.Consumer

object IgnoreErrorConsumer : Consumer<Throwable?> {
    override fun accept(e: Throwable?) {
    }
}
