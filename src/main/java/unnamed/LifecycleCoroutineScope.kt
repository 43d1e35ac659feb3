package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.whenCreated
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal abstract class LifecycleCoroutineScope() : CoroutineScope {
    /**
     * Launches and runs the given block when the [Lifecycle] controlling this
     * [CoroutineScope] is in the [Lifecycle.State.CREATED] state.
     */
    fun launchWhenCreated(block: suspend CoroutineScope.() -> Unit): Job {
        return launch {
            // The block runs only while the lifecycle is at least CREATED. Cancelling the returned
            // Job cancels the block.
            lifecycle.whenCreated(block)
        }
    }

    /**
     * @see Lifecycle.whenCreated
     */
    internal abstract val lifecycle: Lifecycle
}
