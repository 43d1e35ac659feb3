package unnamed

import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/**
 * Runs the given [block] in a new coroutine when the [Lifecycle] is at least [Lifecycle.State.CREATED].
 *
 * The dispatcher used to run the coroutine will be [Dispatchers.Main.immediate].
 *
 * This method will suspend until the coroutine is finished.
 *
 * Example:
 *
 * ```
 * whenCreated {
 *   // Do work
 * }
 * ```
 */
suspend fun <T> Lifecycle.whenCreated(block: suspend CoroutineScope.() -> T): T {
    return whenStateAtLeast(Lifecycle.State.CREATED, block)
}

/**
 * Runs the given [block] in a new coroutine when the [Lifecycle] is at least [minState].
 *
 * The dispatcher used to run the coroutine will be [Dispatchers.Main.immediate].
 *
 * This method will suspend until the coroutine is finished.
 */
suspend fun <T> Lifecycle.whenStateAtLeast(minState: Lifecycle.State, block: suspend CoroutineScope.() -> T) : T =
    withContext(Dispatchers.Main.immediate) {
        // The parent job is handed to the controller so the block can be cancelled when the
        // lifecycle is destroyed; calling from a context without a Job fails here.
        val job = coroutineContext[Job] ?: error("when[State] methods should have a parent job")
        val pausingDispatcher = SerialDispatcher()
        // The controller pauses the dispatch queue whenever the lifecycle drops below minState and
        // resumes it once the state is reached again.
        val controller = LifecycleController(this@whenStateAtLeast, minState, pausingDispatcher.dispatcher, job)
        try {
            withContext(pausingDispatcher, block)
        } finally {
            // Runs even when the block throws or is cancelled, so the lifecycle observer is always
            // removed.
            controller.finish()
        }
    }
