/*
 * Keeps one suspend block running for a CoroutineLiveData across short gaps in observation.
 * maybeRun launches the block once in scope and drops any pending stop; cancel schedules a stop on
 * the main thread that acts after timeoutInMs only if the LiveData still has no active observers.
 * Both calls share runningJob and cancellationJob, so every cancel needs a maybeRun before it.
 */
package unnamed

import androidx.lifecycle.LiveDataScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Runs the block of a [CoroutineLiveData] while it has observers. When the last observer leaves,
 * the block is cancelled only if no observer returns within timeoutInMs.
 */
internal class BlockRunner<T>(
    private val liveData: CoroutineLiveData<T>,
    private val block: suspend LiveDataScope<T>.() -> Unit,
    private val timeoutInMs: Long,
    private val scope: CoroutineScope,
    private val onDone: () -> Unit
) {
    private var runningJob: Job? = null
    private var cancellationJob: Job? = null

    /**
     * Drops a pending cancellation, and starts the block unless it is already running.
     */
    fun maybeRun() {
        // An observer that returns inside the timeout lands here: with 5000 ms, one back after
        // 2000 ms stops the pending cancel and the block carries on untouched.
        cancellationJob?.cancel()
        cancellationJob = null
        if (runningJob != null) {
            return
        }
        // runningJob is not cleared when the block finishes, so a later maybeRun does not start
        // the block a second time.
        runningJob = scope.launch {
            val liveDataScope = LiveDataScopeImpl(liveData, coroutineContext)
            liveDataScope.block()
            // Reached only when the block returns normally; a cancelled or throwing block skips
            // onDone.
            onDone()
        }
    }

    fun cancel() {
        // maybeRun is the only place that nulls cancellationJob, so two cancel calls in a row
        // throw IllegalStateException.
        check(cancellationJob == null) { "Cancel call cannot happen without a maybeRun" }
        cancellationJob = scope.launch(Dispatchers.Main.immediate) {
            delay(timeoutInMs)
            if (!liveData.hasActiveObservers()) {
                runningJob?.cancel()
                runningJob = null
            }
        }
    }
}
