/*
 * Ties a TaskQueue to an Android Lifecycle: a LifecycleEventObserver pauses or resumes the queue
 * on every event, and finish detaches the observer and finishes the queue.
 */
package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import kotlinx.coroutines.Job

/**
 * Pauses the queue while the lifecycle is below minState and resumes it once the state is
 * reached again; a destroyed lifecycle cancels parentJob.
 */
internal class LifecycleController(
    private val lifecycle: Lifecycle,
    private val minState: Lifecycle.State,
    private val dispatchQueue: TaskQueue,
    parentJob: Job
) {
    private val observer = LifecycleEventObserver { source, _ ->
        val state = source.lifecycle.currentState
        // Checked first because DESTROYED is the lowest state and would otherwise take the pause
        // branch.
        if (state == Lifecycle.State.DESTROYED) {
            parentJob.cancel()
            finish()
        } else if (state < minState) {
            dispatchQueue.pause()
        } else {
            dispatchQueue.resume()
        }
    }

    init {
        // For a lifecycle that is already destroyed, addObserver is skipped, so no observer is
        // left registered on it.
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
            parentJob.cancel()
            finish()
        } else {
            lifecycle.addObserver(observer)
        }
    }

    fun finish() {
        lifecycle.removeObserver(observer)
        dispatchQueue.finish()
    }
}
